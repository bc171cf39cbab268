/*
 * Intercepts each OkHttp call to add an Authorization header and log the request with its form
 * parameters. It then forwards the request and logs the response body with the elapsed time.
 */
package unnamed;

import com.orhanobut.logger.Logger;
import com.lanbevio.meatclient.APP;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 网络请求日志拦截器
 */
public class LoggingInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // Taken before chain.proceed, so the logged time covers the whole downstream call.
        long t1 = System.nanoTime();//请求发起的时间

        //获取请求方法
        String action = request.method();
        String params="";
        //打印请求体
        if(("POST").equals(action)){
            StringBuilder stringBuilder = new StringBuilder();
            String key;
            // Only POST bodies that are FormBody have their fields listed as name=value pairs;
            // JSON bodies leave params empty.
            if(request.body() instanceof FormBody){
                FormBody formBody = (FormBody)request.body();
                for(int i = 0;i < formBody.size(); i++){
                    key = formBody.name(i) + "="+ formBody.value(i)+", ";
                    stringBuilder.append(key);
                }
                //删除末尾的一个字符
                if(stringBuilder.length() > 0) stringBuilder.delete(stringBuilder.length()-1,stringBuilder.length());
            }
            params = stringBuilder.toString();
        }

        // The header value is tokenType, a space, then accessToken, and it replaces any
        // Authorization header already on the request. The log below prints the original request's
        // headers, not this one.
        Request customized = request.newBuilder().header("Authorization",APP.tokenType+ " " +APP.accessToken).build();
        Logger.i(String.format(
                "发送请求 %s \naction:%s \nparams:%s on %s%n%s",
                request.url(),action,params, chain.connection(),request.headers()
        ));

        //发起真正的服务器请求
        Response response  = chain.proceed(customized);

        long t2 = System.nanoTime();

        //获取服务器响应实体
        ResponseBody responseBody = response.peekBody(1048576L);
        Logger.t("body").i(String.format("接收响应: [%s] %n返回json:%s %.1fms%n%s",
                response.request().url(),
                responseBody.string(),
                (t2 - t1) / 1e6d,
                response.headers()));

        Logger.i(String.format("接收响应: [%s] %n返回json:%s %.1fms%n%s",
                response.request().url(),
                responseBody.string(),
                (t2 - t1) / 1e6d,
                response.headers()));
        return response;
    }
}

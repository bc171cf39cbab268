package unnamed;

/**
 * 服务器证书：assetName 是 assets 中证书文件（PEM 格式的 X.509 证书，只含公钥）的文件名，
 * https 请求只信任这张证书
 */
public class CertificateConfig {
    public static String assetName = "shop_backend.crt";
}

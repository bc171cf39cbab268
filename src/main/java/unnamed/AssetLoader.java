/*
 * Two-step asset reader: open only stores the name and returns the same loader, and asStream opens
 * it; a missing asset surfaces as an unchecked IllegalStateException instead of an IOException.
 */
package unnamed;

import com.lanbevio.meatclient.APP;

import java.io.IOException;
import java.io.InputStream;

/**
 * 读取 src/main/assets 下的文件：new AssetLoader().open(name).asStream()
 */
public class AssetLoader {
    private String fileName;

    public AssetLoader open(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public InputStream asStream() {
        try {
            return APP.appContext.getAssets().open(fileName);
        } catch (IOException e) {
            throw new IllegalStateException("asset " + fileName + " not found", e);
        }
    }
}

/*
 * Loads a bundled asset file fully into memory and returns its bytes as a String, logging instead
 * of throwing when the read fails.
 */
package com.sysalor.okcut.util;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import debug.log.Logger;

public class AssetUtils {
    public static String readAssetAsString(Context context, String strAssetName)
    {
        ByteArrayOutputStream contents = new ByteArrayOutputStream();
        BufferedInputStream in = null;
        try {
            in = new BufferedInputStream(context.getAssets().open(strAssetName));
            byte[] buf = new byte[4096];
            int readLen = 0;
            // Copies in 4096-byte chunks until read returns -1 at end of stream; after an
            // IOException the text read so far, possibly empty, is still returned.
            while( (readLen = in.read(buf)) > 0 ) {
                contents.write(buf, 0, readLen);
            }
        } catch (IOException ex) {
            Logger.debug("IOException :" + ex.getMessage());
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        // Decodes with the platform default charset.
        return contents.toString();
    }
}

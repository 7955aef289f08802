package com.lorvitra.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils {

    /**
     * Copies in 1024-byte chunks until end of stream; closing both streams stays with the caller.
     * A failed read or write is thrown, so a cut-off copy is never taken for a whole one.
     */
    public static void CopyStream(InputStream is, OutputStream os) throws IOException {
        final int buffer_size=1024;
        byte[] bytes=new byte[buffer_size];
        for(;;){
            int count=is.read(bytes, 0, buffer_size);
            if(count==-1)
                break;
            os.write(bytes, 0, count);
        }
    }
}

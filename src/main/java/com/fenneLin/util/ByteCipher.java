/*
 * Reversibly scrambles bytes by adding a repeating 8-byte key, escaping sums that reach 127.
 * encrypt writes the marker 127 followed by the sum minus 127. decrypt and decryptStream undo this
 * by subtracting the key, adding 127 back after a marker. The key position advances only for data
 * bytes, not markers, which keeps the decoders aligned with encrypt. The key needs at least 8
 * entries.
 */
package com.fenneLin.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

//字节加密
public final class ByteCipher
{

    /**
     * Decodes in 1024-byte reads. status[0] is the running key position and status[1] the
     * pending-marker flag; both persist across reads, so a marker at the end of one chunk still
     * applies to the first byte of the next.
     */
    public static void decryptStream(InputStream in, OutputStream out, byte key[])
        throws IOException
    {
        byte inputbuff[] = new byte[1024];
        int rc = 0;
        int status[] = new int[2];
        do
        {
            rc = in.read(inputbuff, 0, inputbuff.length);
            if(rc != -1)
            {
                ByteBuffer ret = ByteBuffer.allocate(inputbuff.length);
                int size = 0;
                for(int i = 0; i < rc; i++)
                {
                    byte b = (byte)(inputbuff[i] & 0xff);
                    if(b == 127)
                    {
                        status[1] = 1;
                        continue;
                    }
                    int idx = status[0]++ % 8;
                    if(status[1] == 1)
                    {
                        int t = 127 + b;
                        t = (byte)(t - key[idx]);
                        ret.put((byte)t);
                        size++;
                    } else
                    {
                        b = (byte)(b - key[idx]);
                        ret.put(b);
                        size++;
                    }
                    status[1] = 0;
                }

                // Only size bytes are written, since markers produce no output.
                out.write(ret.array(), 0, size);
            } else
            {
                return;
            }
        } while(true);
    }

    public static byte[] encrypt(byte input[], byte key[])
    {
        // Twice the input length covers the case where every byte is escaped into two.
        ByteBuffer ret = ByteBuffer.allocate(input.length * 2);
        int i = 0;
        for(byte b : input)
        {
            int idx = i++ % 8;
            if(b + key[idx] >= 127)
            {
                // Example: b = 100 with key byte 50 gives 150, written as 127 then 23; decrypt
                // turns 23 into 127 + 23 - 50 = 100.
                int t = b + key[idx] - 127;
                ret.put((byte)127);
                ret.put((byte)t);
            } else
            {
                ret.put((byte)(b + key[idx]));
            }
        }

        ((Buffer)ret).flip();
        byte r[] = new byte[ret.limit()];
        ret.get(r);
        return r;
    }

    public static byte[] decrypt(byte input[], byte key[])
    {
        ByteBuffer ret = ByteBuffer.allocate(input.length);
        boolean nextPlus = false;
        int i = 0;
        for(byte b : input)
        {
            int idx = i % 8;
            if(b == 127)
            {
                nextPlus = true;
                continue;
            }
            if(nextPlus)
                ret.put((byte)(127 + b - key[idx]));
            else
                ret.put((byte)(b - key[idx]));
            i++;
            nextPlus = false;
        }

        ((Buffer)ret).flip();
        byte r[] = new byte[ret.limit()];
        ret.get(r);
        return r;
    }
}

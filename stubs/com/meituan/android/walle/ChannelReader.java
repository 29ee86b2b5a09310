// Stand-in for Walle (com.meituan.android.walle.ChannelReader), which Maven does not serve.
// getRaw reads the channel JSON that the packaging step writes into the APK Signing Block under the
// id 0x71777777; null when the file is no signed APK or carries no channel.
package com.meituan.android.walle;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class ChannelReader {
    private static final int CHANNEL_BLOCK_ID = 0x71777777;

    public static String getRaw(File apk) {
        try (RandomAccessFile f = new RandomAccessFile(apk, "r")) {
            long length = f.length();
            // End of central directory: signature 0x06054b50, searched back over the comment (max 64 KiB).
            long eocd = -1;
            for (long pos = length - 22; pos >= Math.max(0, length - 22 - 0xFFFF); pos--) {
                f.seek(pos);
                if (Integer.reverseBytes(f.readInt()) == 0x06054b50) {
                    eocd = pos;
                    break;
                }
            }
            if (eocd < 0) {
                return null;
            }
            f.seek(eocd + 16);
            long centralDir = Integer.reverseBytes(f.readInt()) & 0xFFFFFFFFL;
            // The signing block ends right before the central directory: size (8 bytes) + "APK Sig Block 42".
            if (centralDir < 32) {
                return null;
            }
            byte[] footer = new byte[24];
            f.seek(centralDir - 24);
            f.readFully(footer);
            ByteBuffer fb = ByteBuffer.wrap(footer).order(ByteOrder.LITTLE_ENDIAN);
            long blockSize = fb.getLong(0);
            if (!"APK Sig Block 42".equals(new String(footer, 8, 16, StandardCharsets.US_ASCII))
                    || blockSize < 24 || blockSize > centralDir - 8) {
                return null;
            }
            // The pairs (8-byte length, 4-byte id, value) lie between the leading size and the footer.
            byte[] pairs = new byte[(int) (blockSize - 24)];
            f.seek(centralDir - blockSize - 8 + 8);
            f.readFully(pairs);
            ByteBuffer pb = ByteBuffer.wrap(pairs).order(ByteOrder.LITTLE_ENDIAN);
            while (pb.remaining() >= 12) {
                long len = pb.getLong();
                if (len < 4 || len > pb.remaining()) {
                    return null;
                }
                int id = pb.getInt();
                byte[] value = new byte[(int) (len - 4)];
                pb.get(value);
                if (id == CHANNEL_BLOCK_ID) {
                    return new String(value, StandardCharsets.UTF_8);
                }
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }
}

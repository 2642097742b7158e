/*
 * Little-endian conversion between shorts or ints and a byte array, starting at offset bgn. None
 * of the methods checks bounds, so an offset too close to the end throws
 * ArrayIndexOutOfBoundsException.
 */
package hoyo.com.hoyo_xutils.utils;

public class ByteUtil {
    //将short数据转换成两个字节，低字节在前 高字节在后

    public static void putShort(byte []b, short i, int bgn ) {

        // For example, 0x1234 puts 0x34 at bgn and 0x12 at bgn+1.
        b[bgn+1 ] = (byte) (i >> 8);

        b[bgn +0] = (byte) (i & 0xff);

    }



    public static short getShort(byte[] buf, int bgn) {

        // Masking with 0xff stops negative bytes from sign-extending before they are combined.
        return (short) (((buf[bgn +1] & 0xff ) << 8) + ((buf[bgn +0] & 0xff) << 0));

    }


    public static void putInt ( byte []b, int i, int bgn )

    {

        b[bgn ] = (byte) ((i & 0xff) >> 0 );

        b[bgn +1 ] = (byte) (((i & 0xff00) >> 8 ));

        b[bgn +2 ] = (byte) (((i & 0xff0000 ) >> 16 ));

        b[bgn +3 ] = (byte) (((i & 0xff000000 ) >> 24 ));

    }


    public static int getInt(byte [] buf, int bgn )
    {

        // The result is signed: the bytes FF FF FF FF give -1.
        return ((((int)buf[bgn +3 ] & 0xff) << 24 ) //高位

                | (((int)buf[ bgn +2 ] & 0xff) << 16  )

                | (((int)buf[ bgn +1 ] & 0xff) << 8 )

                | (((int)buf[ bgn +0 ] & 0xff) << 0 )); //低位
    }
    //从4个字节读取无符号整数，低字节在前，高字节在后
    public static long getUInt(byte [] buf, int bgn)
    {
        // Widened to long, so the bytes FF FF FF FF give 4294967295 instead of -1.
        long i = ((((long)buf[bgn +3 ] & 0xff) << 24 )
                | (((long)buf[ bgn +2 ] & 0xff) << 16 )
                | (((long)buf[ bgn +1 ] & 0xff) << 8 )
                | (((long)buf[ bgn +0 ] & 0xff) << 0 ));
        return i;
    }
}

package gob.osinergmin.facilito.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Encryptor {

    public static final String md5( String cadena )
    {
        String filanueva = "" ;
        try
        {
            MessageDigest diggized = MessageDigest.getInstance( "MD5" ) ;
            diggized.update( cadena.getBytes() ) ;
            byte[] msgstr = diggized.digest() ;
            StringBuffer hexstr = new StringBuffer() ;
            for ( int i = 0 ; i < msgstr.length ; i++ )
            {
                // Masking with 0xFF stops negative bytes sign-extending, so -1 gives "ff" rather
                // than "ffffffff". The loop below pads to two digits, so 0x0A becomes "0a".
                String substr = Integer.toHexString( 0xFF & msgstr[i] ) ;
                while ( substr.length () < 2 )
                {
                    substr = "0" + substr ;
                }
                hexstr.append( substr ) ;
            }
            filanueva = hexstr.toString() ;
        } catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }

        // Stays empty when MD5 is unavailable.
        return filanueva;
    }

}

/*
 * Computes the MD5 digest of a string and returns it as lowercase hexadecimal text, two characters
 * per digest byte, or an empty string if MD5 is unavailable.
 */
package gob.osinergmin.facilito.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Encryptor {

    public static final String md5( String cadena )
    {
        // Stays empty and is returned as is when MessageDigest cannot supply MD5.
        String hash = "" ;
        try
        {
            MessageDigest digest = MessageDigest.getInstance( "MD5" ) ;
            digest.update( cadena.getBytes() ) ;
            byte[] bytes = digest.digest() ;
            StringBuffer hexstr = new StringBuffer() ;
            for ( int i = 0 ; i < bytes.length ; i++ )
            {
                // Masking turns a signed byte such as -1 into 255, giving "ff" instead of
                // "ffffffff".
                String hex = Integer.toHexString( 0xFF & bytes[i] ) ;
                // Pads single digits, e.g. byte 10 gives "a" then "0a", so every byte takes two
                // characters.
                while ( hex.length () < 2 )
                {
                    hex = "0" + hex ;
                }
                hexstr.append( hex ) ;
            }
            hash = hexstr.toString() ;
        } catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }

        return hash;
    }

}

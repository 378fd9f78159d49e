/*
 * Formats the current local date and time, encrypts that text with an RSA private key read from
 * the classpath, and prints the result as Base64. main drives the single pass: format, encrypt
 * through encodeMessage, then encode for printing.
 */
package com.pelsalia.server.encryption;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class EncryptTime {

    public static void main(String[] args) {
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        // The time is taken in the system default zone and the zone is then dropped, so the
        // printed text carries no offset; the pattern always yields 19 characters.
        String dateFormatted= formatter.format(ZonedDateTime.now().toLocalDateTime());
        System.out.println("Encoding ==> "+ dateFormatted);
        System.out.println("Encoded Date ==>"
                + Base64.getEncoder().encodeToString(new EncryptTime().encodeMessage(dateFormatted)));
    }

    // Encrypts with the bundled PKCS#8 private key, so the matching public key can decrypt it.
    private byte[] encodeMessage(final String timedata) {
        try {
            // If the resource is absent, getResourceAsStream returns null and readAllBytes throws
            // NullPointerException, which the catch below does not list.
            byte[] privateBits =  this.getClass().getClassLoader().
                    getResourceAsStream("com/pelsalia/server/encryption/privateKey").readAllBytes();
            System.out.println("File Size ==>>"+privateBits.length);
            PKCS8EncodedKeySpec privatePKCS8 = new PKCS8EncodedKeySpec(privateBits);
            KeyFactory kf = KeyFactory.getInstance("RSA");
            PrivateKey appPrivateKey = kf.generatePrivate(privatePKCS8);
            Cipher encryptCipher = Cipher.getInstance("RSA");
            encryptCipher.init(Cipher.ENCRYPT_MODE, appPrivateKey);
            // doFinal handles the whole input as one RSA block, so the 19-byte UTF-8 timestamp
            // must fit within the key's size limit; longer input raises IllegalBlockSizeException.
            return encryptCipher.doFinal(timedata.getBytes("UTF-8"));
        }catch(IOException | NoSuchAlgorithmException | InvalidKeySpecException
                | NoSuchPaddingException | InvalidKeyException | IllegalBlockSizeException
                | BadPaddingException exception){
            System.out.println("Error occured while encrypting message");
            System.out.println("Reason : "+ exception.getLocalizedMessage());
            // Checked exceptions are rethrown unchecked, with the original as the cause.
            throw new RuntimeException(exception.getLocalizedMessage(), exception);
        }
    }
}

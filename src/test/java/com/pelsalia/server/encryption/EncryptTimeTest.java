/*
 * Runs EncryptTime.main with standard output captured, reads the printed timestamp and its Base64
 * ciphertext from that text, and checks that decrypting the ciphertext with a public key rebuilt
 * from the bundled private key returns the same timestamp.
 */
package com.pelsalia.server.encryption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

import org.junit.Test;

public class EncryptTimeTest {

    @Test
    public void printedTimeDecryptsWithMatchingPublicKey() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        // Output is buffered as UTF-8 so it can be parsed; the finally block restores the real
        // stream even if main throws.
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            EncryptTime.main(new String[0]);
        } finally {
            System.setOut(stdout);
        }
        String printed = out.toString("UTF-8");
        Matcher time = Pattern.compile("Encoding ==> (.*)").matcher(printed);
        // \S+ stops at the first whitespace, so the line ending is not taken into the Base64 text.
        Matcher encoded = Pattern.compile("Encoded Date ==>(\\S+)").matcher(printed);
        // Both find() calls must succeed before group() may be read; the full output is the
        // failure message.
        assertTrue(printed, time.find() && encoded.find());
        // Expects a four-digit year and two-digit date and time fields separated by one space,
        // with no fractional seconds.
        assertTrue(time.group(1).trim().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));

        byte[] keyBits = getClass().getClassLoader()
                .getResourceAsStream("com/pelsalia/server/encryption/privateKey").readAllBytes();
        KeyFactory kf = KeyFactory.getInstance("RSA");
        // The CRT form carries the public exponent, so the matching public key is built from the
        // modulus and exponent without a separate key file.
        RSAPrivateCrtKey privateKey = (RSAPrivateCrtKey) kf.generatePrivate(new PKCS8EncodedKeySpec(keyBits));
        Cipher decryptCipher = Cipher.getInstance("RSA");
        decryptCipher.init(Cipher.DECRYPT_MODE,
                kf.generatePublic(new RSAPublicKeySpec(privateKey.getModulus(), privateKey.getPublicExponent())));
        byte[] plain = decryptCipher.doFinal(Base64.getDecoder().decode(encoded.group(1)));
        assertEquals(time.group(1).trim(), new String(plain, "UTF-8"));
    }
}

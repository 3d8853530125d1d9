/*
 * Encrypts and decrypts strings with AES/CBC/PKCS5Padding, using a key derived by
 * PBKDF2WithHmacSHA1 from a password and salt (1000 iterations, 256-bit key). Salt, IV and
 * ciphertext travel as Base64 strings. generateSalt and generateIV produce random ones, while
 * encrypt and decrypt decode them, derive the key through deriveKeyPbkdf2 and convert between
 * UTF-8 text and Base64 ciphertext. Every helper except generateSalt catches failures and returns
 * null, so callers must check for null.
 */
package com.soltevo.android.onlinebackup;

import android.util.Base64;

import java.security.SecureRandom;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class ChiperHelper {

	private static final int ITERATION_COUNT = 1000;
	private static final int KEY_LENGTH = 256;

	public static String generateIV() {
		String iv = null;
		try {
			final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
	        // AES has a 16-byte block, so this yields a 16-byte random IV.
	        byte[] nonce = new byte[cipher.getBlockSize()]; // Optimist: block size = iv size!
	        new SecureRandom().nextBytes(nonce);
	        iv = Base64.encodeToString(nonce, Base64.DEFAULT);
		} catch (Exception t) {
		}
		return iv;
	}
	
	public static String generateSalt(int saltLength) {
		byte sixteen[] = new byte[saltLength];
		SecureRandom r = new SecureRandom();
		r.nextBytes(sixteen);
		return Base64.encodeToString(sixteen, Base64.DEFAULT);
	}
	
	/**
	 * A null text is encrypted as an empty string; with PKCS5 padding that becomes one full
	 * 16-byte block, i.e. 24 Base64 characters.
	 */
	public static String encrypt(String text, String password, String saltAsBase64, String ivAsBase64) {
		
		final int iterationCount = ITERATION_COUNT;
		final int keyLength = KEY_LENGTH;
		
		String encrypted = null;
		try {
			byte[] salt = Base64.decode(saltAsBase64, Base64.DEFAULT);
			byte[] iv = Base64.decode(ivAsBase64, Base64.DEFAULT);
			SecretKey key = deriveKeyPbkdf2(salt, password, iterationCount, keyLength);
			final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			final IvParameterSpec ivParams = new IvParameterSpec(iv);
			cipher.init(Cipher.ENCRYPT_MODE, key, ivParams);
			if (text == null) {
				text = "";
			}
			final String plainTextEncoding = "UTF-8";
			final byte[] cipherText = cipher.doFinal(text.getBytes(plainTextEncoding));
			encrypted =  Base64.encodeToString(cipherText, Base64.DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encrypted;
	}
	
	/**
	 * With a wrong password the padding check usually fails and null is returned; OnlineBackupBean
	 * relies on this, plus a string comparison, to verify passwords.
	 */
	public static String decrypt(String textAsBse64, String password, String saltAsBase64, String ivAsBase64) {
		
		final int iterationCount = ITERATION_COUNT;
		final int keyLength = KEY_LENGTH;
		
		String decrypted = null;
		try {
			byte[] salt = Base64.decode(saltAsBase64, Base64.DEFAULT);
			byte[] iv = Base64.decode(ivAsBase64, Base64.DEFAULT);
			byte[] cipherText = Base64.decode(textAsBse64, Base64.DEFAULT);
			SecretKey key = deriveKeyPbkdf2(salt, password, iterationCount, keyLength);
			final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			final IvParameterSpec ivParams = new IvParameterSpec(iv);
			cipher.init(Cipher.DECRYPT_MODE, key, ivParams);
			final byte[] plaintext = cipher.doFinal(cipherText);
			final String plainTextEncoding = "UTF-8";
			decrypted = new String(plaintext, plainTextEncoding);
		} catch (Exception e) {
		}
		return decrypted;
	}
	
	/**
	 * The raw PBKDF2 output is rewrapped as an AES key; a null return here makes cipher.init throw
	 * in the callers, which then return null.
	 */
	private static SecretKey deriveKeyPbkdf2(byte[] salt, String password, int iterationCount, int keyLength) {
		SecretKey key = null;
		try {
			KeySpec keySpec = new PBEKeySpec(password.toCharArray(), salt, iterationCount, keyLength);
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
			byte[] keyBytes = keyFactory.generateSecret(keySpec).getEncoded();
			key = new SecretKeySpec(keyBytes, "AES");
		} catch (Exception t) {
		}
		return key;
	}
	
	
}

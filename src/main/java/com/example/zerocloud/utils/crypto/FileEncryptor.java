package com.example.zerocloud.utils.crypto;

import com.example.zerocloud.data.TransferTask;
import com.example.zerocloud.prot.upload.ProtocolClient;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地文件加密与解密（就地替换）。
 * <p>
 * An encrypted file is MAGIC, a 16-byte IV, then MAGIC and the content under AES/CBC/PKCS5Padding
 * (the inner MAGIC tells a wrong key, which the padding alone lets through about once in 256). The key
 * is the first 16 bytes of SHA-256 over the session's private key. The task's url is the file;
 * on success its status (safe state) is 1 after encrypt and 0 after decrypt, data holds the IV
 * and size the plain length. A file already in the wanted state is left alone and counts as a
 * success.
 */
public class FileEncryptor {

    private static final byte[] MAGIC = { 'Z', 'C', 'E', 'N', 'C', '1' };
    private static final int IV_LENGTH = 16;

    public static boolean encrypt(TransferTask task, ProtocolClient client) {
        File file = new File(task.getUrl());
        byte[] key = keyOf(client);
        if (!file.isFile() || key == null) {
            return false;
        }
        try {
            if (isEncrypted(file)) {
                task.setStatus(1);
                return true;
            }
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            long plainLength = file.length();
            File temp = new File(file.getPath() + ".enc");
            InputStream in = new BufferedInputStream(new FileInputStream(file));
            OutputStream out = new BufferedOutputStream(new FileOutputStream(temp));
            try {
                out.write(MAGIC);
                out.write(iv);
                out = new CipherOutputStream(out, cipher(Cipher.ENCRYPT_MODE, key, iv));
                out.write(MAGIC);
                copy(in, out);
            } finally {
                in.close();
                out.close();
            }
            if (!replace(file, temp)) {
                return false;
            }
            task.setData(iv);
            task.setSize(plainLength);
            task.setStatus(1);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean decrypt(TransferTask task, ProtocolClient client) {
        File file = new File(task.getUrl());
        byte[] key = keyOf(client);
        if (!file.isFile() || key == null) {
            return false;
        }
        File temp = new File(file.getPath() + ".dec");
        try {
            if (!isEncrypted(file)) {
                task.setStatus(0);
                return true;
            }
            InputStream in = new BufferedInputStream(new FileInputStream(file));
            OutputStream out = new BufferedOutputStream(new FileOutputStream(temp));
            try {
                byte[] header = new byte[MAGIC.length + IV_LENGTH];
                readFully(in, header);
                byte[] iv = Arrays.copyOfRange(header, MAGIC.length, header.length);
                in = new CipherInputStream(in, cipher(Cipher.DECRYPT_MODE, key, iv));
                byte[] inner = new byte[MAGIC.length];
                readFully(in, inner);
                if (!Arrays.equals(inner, MAGIC)) {
                    throw new IOException("wrong key");
                }
                copy(in, out);
            } finally {
                in.close();
                out.close();
            }
            if (!replace(file, temp)) {
                return false;
            }
            task.setStatus(0);
            return true;
        } catch (IOException e) {
            // A wrong key shows up here: the inner MAGIC differs, or the padding fails.
            e.printStackTrace();
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        temp.delete();
        return false;
    }

    private static byte[] keyOf(ProtocolClient client) {
        if (client == null || client.privateKey == null) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return Arrays.copyOf(digest.digest(client.privateKey), 16);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Cipher cipher(int mode, byte[] key, byte[] iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    private static boolean isEncrypted(File file) throws IOException {
        if (file.length() < MAGIC.length + IV_LENGTH) {
            return false;
        }
        byte[] head = new byte[MAGIC.length];
        InputStream in = new FileInputStream(file);
        try {
            readFully(in, head);
        } finally {
            in.close();
        }
        return Arrays.equals(head, MAGIC);
    }

    private static void readFully(InputStream in, byte[] buffer) throws IOException {
        int off = 0;
        while (off < buffer.length) {
            int n = in.read(buffer, off, buffer.length - off);
            if (n < 0) {
                throw new IOException("unexpected end of file");
            }
            off += n;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    /**
     * If the rename fails after the original is gone, the temp file is kept so no data is lost.
     */
    private static boolean replace(File target, File temp) {
        if (!target.delete()) {
            temp.delete();
            return false;
        }
        return temp.renameTo(target);
    }
}

/*
 * Contract for a cipher that works on fixed-size blocks, where encrypted blocks may differ in size
 * from plain blocks.
 */
package com.example.zerocloud.prot.crypto;

public interface BlockCipher
{
    public byte[] encrypt(byte[] data) throws Exception;

    public byte[] decryptRange(byte[] buffer, int start, int length) throws Exception;

    int getPlainBlockSize();

    int getEncryptedBlockSize();

    byte[] encryptRange(byte[] buffer, int offset, int length) throws Exception;
}

package com.example.zerocloud.prot.model;

/**
 * 群密钥。本地保存群的公钥与私钥（publicKey、secretKey及其长度）；上传群文件时由key与salt派生文件密钥；
 * 建群请求（ConnectPacket）带上密钥序号index、编号id、加密的群密钥data与key。
 */
public class GroupKey {
	public int index;
	public long id;
	public byte[] data;
	public byte[] key;
	public byte[] salt;
	public byte[] publicKey;
	public int publicKeyLen;
	public byte[] secretKey;
	public int secretKeyLen;
}

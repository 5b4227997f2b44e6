/*
 * A plain holder pairing a ResultCode status with a CipherKey named connection.
 */
package com.example.zerocloud.prot.upload;

import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.prot.security.key.CipherKey;

public class TransferResult {
    public ResultCode status;
    public CipherKey connection;
}

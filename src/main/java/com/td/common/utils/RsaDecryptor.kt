/*
 * Decodes Base64, then undoes RSA with PKCS#1 v1.5 padding using a private key built once, on
 * first use.
 */
package com.td.common.utils

import android.util.Base64
import java.math.BigInteger
import java.security.KeyFactory
import java.security.spec.RSAPrivateKeySpec
import javax.crypto.Cipher

// Decrypts the server's RSA-encrypted bid price with the SDK's private key (1024 bits, in base 36).
class RsaDecryptor {
    fun decrypt(text: String): String {
        // A new Cipher each call, as one Cipher holds state and is not for sharing across threads.
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.DECRYPT_MODE, privateKey)
        // Bad Base64 or text not encrypted for this key throws; the decrypted bytes, such as
        // "2.5", are read in the default charset.
        return String(cipher.doFinal(Base64.decode(text, Base64.DEFAULT)))
    }

    private companion object {
        const val MODULUS = "124m05gn84odsg1d2yri1lmbqvlzwrd1pq1g5r6d6db69g6sgiy8clc1sg2lxtg31wve2oizjwxzhzvw4n0fxr0eco6t4rdola4uwphlzwbhsummw7l6g179d1p29k49tu95mos36hldb3d2np5c3r4e7417sdrvb3x3w8bvk6a4ygs93n9hglonziou8wus886ldit"
        const val EXPONENT = "6zgxbrycxr9zvfhnh08in3dhyhah76p2qsokjpq21bvdalllawylfwd0rpjluhmt2faicek4tjwy3qwx5piv8374uoug3vhn5wttcuc7pn0gwv8lrnmdwi9w8gwteounlkg5qwyad0boq7vjfh7ww5khmeyz4tscqxjkyfnj03kgy3na8g9w8k7g7ndrg218a9g88h"
        val privateKey by lazy { KeyFactory.getInstance("RSA").generatePrivate(RSAPrivateKeySpec(BigInteger(MODULUS, 36), BigInteger(EXPONENT, 36))) }
    }
}

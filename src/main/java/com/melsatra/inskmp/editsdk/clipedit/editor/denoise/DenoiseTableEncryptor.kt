package com.melsatra.inskmp.editsdk.clipedit.editor.denoise

/**
 * 降噪表加密/解密工具
 */
class DenoiseTableEncryptor {

    /**
     * Every call goes straight to this one native instance. This class adds no checks or
     * conversion, so empty or wrong passwords get whatever the native side returns.
     */
    private val nativeEncryptor = com.melsatra.arvbmg.util.DenoiseTableEncryptor()

    /**
     * 加密字符串
     *
     * @param originString 要加密的原始字符串
     * @param password 加密密码
     * @return 加密后的字符串
     */
    fun encrypt(originString: String, password: String): String {
        return nativeEncryptor.encrypt(originString, password)
    }

    /**
     * 解密字符串
     *
     * @param encryptedString 加密后的字符串
     * @param password 解密密码
     * @return 解密后的字符串
     */
    fun decrypt(encryptedString: String, password: String): String {
        return nativeEncryptor.decrypt(encryptedString, password)
    }

    /**
     * 解密目录中的加密文件
     *
     * @param inputDirPath 目录路径
     * @param password 解密密码
     * @return 解密结果数组
     */
    fun decryptDir(inputDirPath: String, password: String): Array<String> {
        return nativeEncryptor.decryptDir(inputDirPath, password)
    }

    /**
     * 解密单个加密文件
     *
     * @param inputFilePath 加密文件路径
     * @param password 解密密码
     * @return 解密结果
     */
    fun decryptSingleFile(inputFilePath: String, password: String): String {
        return nativeEncryptor.decryptSingleFile(inputFilePath, password)
    }

    /**
     * 生成降噪配置
     *
     * @param paramStr 降噪表参数字符串
     * @param projectInfo 工程信息字符串
     * @param paramType 降噪表参数类型
     * @return 生成结果
     */
    fun generateDenoiseConfig(paramStr: String, projectInfo: String, paramType: String): String {
        // The config string is built entirely by the native encryptor from the three inputs. This
        // wrapper does not interpret them.
        return nativeEncryptor.generateDenoiseConfig(paramStr, projectInfo, paramType)
    }
}

package com.melsatra.arvbmg.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the engine's denoise-table tool (the native engine is not rebuilt). The stand-in
 * engine keeps its denoise tables as plain text, so encrypt and decrypt hand the text back
 * unchanged (the password is not used), and a config is the table's lines for the asked param type.
 */
public class DenoiseTableEncryptor {

    public String encrypt(String originString, String password) {
        return originString;
    }

    public String decrypt(String encryptedString, String password) {
        return encryptedString;
    }

    public String[] decryptDir(String inputDirPath, String password) {
        File[] files = new File(inputDirPath).listFiles(File::isFile);
        if (files == null) return new String[0];
        List<String> result = new ArrayList<>();
        for (File file : files) {
            result.add(decryptSingleFile(file.getPath(), password));
        }
        return result.toArray(new String[0]);
    }

    public String decryptSingleFile(String inputFilePath, String password) {
        try {
            return decrypt(new String(Files.readAllBytes(new File(inputFilePath).toPath()), StandardCharsets.UTF_8), password);
        } catch (IOException e) {
            return "";
        }
    }

    /** The table's lines that start with paramType, one per line. */
    public String generateDenoiseConfig(String paramStr, String projectInfo, String paramType) {
        StringBuilder result = new StringBuilder();
        for (String line : paramStr.split("\n")) {
            if (line.startsWith(paramType)) {
                if (result.length() > 0) result.append('\n');
                result.append(line);
            }
        }
        return result.toString();
    }
}

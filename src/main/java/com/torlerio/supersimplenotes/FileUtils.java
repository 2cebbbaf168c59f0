/*
 * Writes a string to a file as UTF-8 bytes, creating it or truncating it first; DriveApiActivity's
 * local copies go through it.
 */
package com.torlerio.supersimplenotes;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileUtils {
    /**
     * Replaces the file's content with the text, UTF-8.
     */
    static void writeTextToFile(File file, String text) throws IOException {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}

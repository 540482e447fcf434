/*
 * Exposes a file on disk as a named payload. openStream gives a raw stream over the file.
 * toFilesPayloadFile gzips the whole file into memory through compressedContents and wraps the
 * bytes, under fileName, as a report file entry. Each method returns null instead of throwing when
 * the file is absent, is not a regular file, or cannot be read.
 */
package com.google.firebase.crashlytics.internal.common;

import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;

import annotation.NonNull;
import annotation.Nullable2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPOutputStream;

public class FileBackedPayload implements PayloadFile {
  @NonNull public final String fileName;
  @NonNull public final String name;
  @NonNull public final File file;

  public FileBackedPayload(@NonNull String fileName,@NonNull String name,@NonNull File file) {
    this.fileName = fileName;
    this.name = name;
    this.file = file;
  }

  @Override
  @NonNull
  public String getName() {
    return name;
  }

  @Override
  @Nullable2
  public InputStream openStream() {
    // Checking both conditions means a missing path or a directory gives null rather than an
    // exception.
    if (file.exists() && file.isFile()) {
      try {
        return new FileInputStream(file);
      } catch (FileNotFoundException e) {
        return null;
      }
    }
    return null;
  }

  @Nullable2
  @Override
  public CrashlyticsReport.FilesPayload.File toFilesPayloadFile() {
    final byte[] contents = compressedContents();
    if (contents != null) {
      return CrashlyticsReport.FilesPayload.File.builder()
          .setContents(contents)
          .setFilename(fileName)
          .build();
    } else {
      return null;
    }
  }

  @Nullable2
  public final byte[] compressedContents() {
    try {
      final byte[] bytes = new byte[8192];
      try (final InputStream contents = openStream();
          final ByteArrayOutputStream baos = new ByteArrayOutputStream();
          final GZIPOutputStream gzos = new GZIPOutputStream(baos)) {
        if (contents == null) {
          return null;
        }
        int n;
        // read returns -1 at end of stream, which ends the loop.
        while ((n = contents.read(bytes)) > 0) {
          gzos.write(bytes, 0, n);
        }
        // finish writes the remaining deflated data and the gzip trailer into baos. Without it
        // toByteArray would return a truncated stream, because the try-with-resources close runs
        // only after the return value is taken.
        gzos.finish();
        return baos.toByteArray();
      }
    } catch (IOException e) {
      return null;
    }
  }
}

package com.google.firebase.crashlytics.internal.common;

import annotation.NonNull;
import annotation.Nullable2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.GZIPOutputStream;

/** Utilities for dealing with report files. */
public class ReportFileUtils {
  /** Compresses the input stream to the output file with gzip compression. */
  public static void compressTo(@Nullable2 InputStream in,@NonNull File outFile)
      throws IOException {
    // If there is no stream, there is nothing to copy.
    if (in == null) {
      // With no stream, outFile is neither created nor truncated.
      return;
    }

    final byte[] bytes = new byte[8192];
    GZIPOutputStream outZip = null;
    try {
      // FileOutputStream creates outFile or truncates an existing one.
      outZip = new GZIPOutputStream(new FileOutputStream(outFile));
      int n;
      while ((n = in.read(bytes)) > 0) {
        outZip.write(bytes, 0, n);
      }
      // finish() writes the gzip trailer. Closing outZip also closes the file stream. The caller
      // still owns and closes `in`.
      outZip.finish();
    } finally {
      CommonUtils.closeQuietly(outZip);
    }
  }

  /** Compresses all the given files into the output directory. */
  public static void writeCompressedFiles(File outputDirectory,List<PayloadFile> files) {
    // A failure on one file is swallowed and the loop moves on. A partly written output file may
    // be left behind.
    for (PayloadFile arbitraryFile : files) {
      InputStream inputStream = null;
      try {
        inputStream = arbitraryFile.openStream();
        if (inputStream != null) {
          // Files that can't be opened are skipped.
          final File destinationFile = new File(outputDirectory, arbitraryFile.getName());
          compressTo(inputStream, destinationFile);
        }
      } catch (IOException e) {
        // ignore the failure and continue.
      } finally {
        CommonUtils.closeQuietly(inputStream);
      }
    }
  }
}

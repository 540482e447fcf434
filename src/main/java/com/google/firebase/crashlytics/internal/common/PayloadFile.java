package com.google.firebase.crashlytics.internal.common;

import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;

import annotation.NonNull;
import annotation.Nullable2;

import java.io.InputStream;

/**
 * One file to attach to a report. It is either gzipped into a directory under getName() or
 * embedded in a files payload.
 */
public interface PayloadFile {

  /** @return Name under which this file is written when compressed into a directory. */
  @NonNull
  String getName();

  /**
   * Opens an input stream over the file. Returns null if the file does not exist or can't be
   * opened.
   */
  @Nullable2
  InputStream openStream();

  /**
   * Returns this file as a {@link CrashlyticsReport.FilesPayload.File}, or null if the data can't
   * be read/compressed.
   */
  @Nullable2
  CrashlyticsReport.FilesPayload.File toFilesPayloadFile();
}

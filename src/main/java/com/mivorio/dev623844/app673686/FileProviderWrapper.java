package com.mivorio.dev623844.app673686;

import android.support.v4.content.FileProvider;

/**
 * FileProvider from the android.support.v4 package, registered under the app's own class.
 */
public class FileProviderWrapper extends FileProvider {
}

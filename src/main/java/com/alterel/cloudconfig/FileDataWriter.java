/*
 * Adapter that writes downloaded chunks to a FileOutputStream for fetchUrl. It turns an
 * IOException into code 6, RESULT_WRITE_FAILED, so fetchUrl stops; the stream is closed by whoever
 * created it.
 */
package com.alterel.cloudconfig;

import java.io.FileOutputStream;
import java.io.IOException;

class FileDataWriter
  implements CloudConfigFetcher.DataWriter
{
  final CloudConfigFetcher owner;
    final FileOutputStream out;

    FileDataWriter(CloudConfigFetcher owner, FileOutputStream out)
    {
      this.owner = owner;
      this.out = out;
    }

    @Override
    public int write(byte[] data, int length)
    {
      int result = 0;
      try {
        this.out.write(data, 0, length);
      } catch (IOException e) {
        result = 6;
      }
      return result;
    }
}

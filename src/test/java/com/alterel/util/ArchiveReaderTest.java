/*
 * Builds small file trees in a temporary folder and checks two helpers. ArchiveReader.calcSize
 * adds into a three-slot long array and takes a stop check. FileListCache.listFiles returns a
 * handle that splits accepted names into files and other entries, or returns null.
 */
package com.alterel.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ArchiveReaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Creates missing parent folders first, then writes size zero bytes.
     */
    private static void write(File file, int size) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
    }

    @Test
    public void folderSizeCountsFilesAndFoldersAndStopsWhenAsked() throws IOException {
        File root = tmp.newFolder("root");
        write(new File(root, "a.bin"), 1000);
        write(new File(root, "sub/b.bin"), 2500);
        write(new File(root, "sub/deeper/c.bin"), 40);
        long[] sizes = {0, 0, 0};
        ArchiveReader.calcSize(root, sizes, null);
        // The first slot gets 1000 + 2500 + 40 = 3540 bytes, and both other slots reach 3; a null
        // stop check lets the walk run to its end.
        assertArrayEquals(new long[] {3540, 3, 3}, sizes);

        long[] stopped = {0, 0, 0};
        // A stop check that answers true at once leaves every slot at zero.
        ArchiveReader.calcSize(root, stopped, () -> true);
        assertArrayEquals(new long[] {0, 0, 0}, stopped);
    }

    @Test
    public void listingKeepsWhatTheFilterAcceptsAndSplitsFilesFromFolders() throws IOException {
        File root = tmp.newFolder("list");
        write(new File(root, "keep.log"), 1);
        write(new File(root, "drop.tmp"), 1);
        new File(root, "cache.log").mkdirs();
        ArchiveReader.ArchiveHandle handle =
                FileListCache.listFiles(root.getPath(), (dir, name) -> name.endsWith(".log"));
        assertEquals(2, handle.size());
        assertEquals("keep.log", handle.fileEntries().get(0));
        assertEquals("cache.log", handle.otherEntries().get(0));
        List<String> all = new ArrayList<>();
        for (String name : handle) {
            all.add(name);
        }
        // Iteration order is not asserted, so the names are sorted before comparing.
        Collections.sort(all);
        assertEquals(List.of("cache.log", "keep.log"), all);

        // A path that does not exist gives null rather than an empty handle.
        assertNull(FileListCache.listFiles(new File(root, "none").getPath()));
    }
}

/*
 * Prepares storage with files for each kind of finding, adds the rules the scan needs to the
 * host's cloud and the rule databases, then runs the main screen's quick scan with consent given.
 * The test walks the scan's expandable list, flattens each category into
 * "category|name|files|size" strings and compares them as a set, so order does not matter.
 * QuickCleanTest reuses the prepared screen.
 */
package com.miui.securitycleaner.fragments.main;

import static com.miui.securitycleaner.AppHost.fileOf;
import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.alterel.cleancloud.core.util.Hasher;
import com.alterel.util.HashUtil;
import com.dralafen.storage.CacheFileUtils;
import com.miui.securitycleaner.AppHost;
import com.miui.securitycleaner.MainActivity;
import com.miui.securitycleaner.R;
import com.miui.securitycleaner.category.BaseCategory;
import com.miui.securitycleaner.manager.model.BaseModel;
import com.miui.securitycleaner.manager.model.GroupModel;
import com.miui.securitycleaner.settings.SettingsStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class QuickScanTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Storage with an app's cache folder, an ad folder, a leftover folder, an APK of the app and
     * two empty folders beside a song, their rules and cloud entry; the main screen, with consent
     * given, once its scan has ended.
     */
    static MainActivity scannedMain(TemporaryFolder folder) throws Exception {
        File storage = folder.newFolder("storage");
        // 300 << 10 is 307200 bytes, 200 << 10 is 204800 and 100 << 10 is 102400; these sizes
        // reappear in the expected items.
        fileOf(storage, "securitycleaner/imgcache/a.bin", 300 << 10);
        fileOf(storage, "tencent/ams/ad.bin", 200 << 10);
        fileOf(storage, "sogou/cache/dict.bin", 100 << 10);
        // Download must exist before Files.copy places the APK in it.
        new File(storage, "Download").mkdirs();
        // The song matches no rule and must not appear among the findings.
        fileOf(storage, "Music/song.mp3", 50 << 10);
        new File(storage, "Old/Empty1").mkdirs();
        new File(storage, "Old/Empty2").mkdirs();
        Files.copy(Paths.get("target/resources.ap_"), new File(storage, "Download/cleaner.apk").toPath());
        AppHost host = new AppHost(storage, folder.newFolder("updates"));
        // The cloud gets a folder entry keyed by the hash of "sogou" and tied to an MD5 of a
        // package name, which lets the sogou folder be reported as a leftover.
        host.cloud.addFolder(Hasher.hash("sogou"), 2, "Sogou", 31, 2, HashUtil.md5Hex("com.sohu.inputmethod.sogou"));
        ContentValues ad = new ContentValues();
        ad.put("path", "tencent/ams");
        ad.put("name", "Tencent ads");
        // The ad rule names tencent/ams by its path relative to storage.
        AppHost.addRow(CacheFileUtils.getOtherDbPath(), "adpath", ad);
        ContentValues cache = new ContentValues();
        cache.put("pkgname", host.app.getPackageName());
        cache.put("itemname", "Image cache");
        cache.put("filepath", "/securitycleaner");
        cache.put("subpath", "/imgcache");
        cache.put("alertinfo", "");
        cache.put("srsid", -1);
        // The cache rule belongs to this app's own package and joins filepath and subpath into
        // securitycleaner/imgcache.
        AppHost.addRow(CacheFileUtils.getCacheDbPath(), "cache2", cache);
        // Consent is stored before the screen starts so no privacy dialog holds up the scan.
        SettingsStore.getInstance(host.app).edit().putPrivacyAuthorized(true).commit();

        final MainActivity main = host.startMain();
        final View clean = main.findViewById(R.id.btn_clean);
        // The clean button turning visible is taken as the end of the scan.
        AppHost.runUntil(() -> clean.getVisibility() == View.VISIBLE, 30);
        AppHost.runUntil(() -> false, 1);
        return main;
    }

    /** "category|name|file names|size" of each item that the list holds under model. */
    static void leaves(String category, BaseModel model, Set<String> found) {
        // A group with children is walked; a group with none is recorded as an item itself.
        if (model instanceof GroupModel && ((GroupModel) model).getChildCount() > 0) {
            for (int c = 0; c < ((GroupModel) model).getChildCount(); c++) {
                leaves(category, ((GroupModel) model).getChild(c), found);
            }
        } else {
            StringBuilder files = new StringBuilder();
            for (String file : model.getFileList()) {
                // File names are joined with no separator, so an item with files x and y reads
                // "xy".
                files.append(new File(file).getName());
            }
            found.add(category + "|" + model.getName() + "|" + files + "|" + model.getSize());
        }
    }

    @Test
    public void theQuickScanListsWhatItFoundByCategoryWithSizes() throws Exception {
        MainActivity main = scannedMain(folder);
        ExpandableListAdapter list = ((ExpandableListView) main.findViewById(R.id.items)).getExpandableListAdapter();
        TreeSet<String> found = new TreeSet<String>();
        // Group 0 is left out of the comparison; every other group must be a BaseCategory, or the
        // cast fails.
        for (int g = 1; g < list.getGroupCount(); g++) {
            BaseCategory category = (BaseCategory) list.getGroup(g);
            leaves(category.getType().toString(), category, found);
        }
        // The empty folders are one item, which counts the folders: Old holds only empty ones.
        List<String> expected = Arrays.asList("AD|Tencent ads|ams|204800", "APK|Security Cleaner|cleaner.apk|"
                + new File("target/resources.ap_").length(), "CACHE|Image cache|imgcache|307200",
                "RESIDUAL|Sogou|sogou|102400", "RESIDUAL|Empty folders|Old|1");
        // Comparing sets checks both that each expected item is found and that nothing else is.
        assertEquals(new TreeSet<String>(expected), found);
    }
}

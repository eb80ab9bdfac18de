package app.datapack;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Moves a validated, unpacked data pack from its staging directory into the files directory.
 * Every live entry is first moved into data_pack_backup while the flag data_pack_swap.inprogress
 * exists, so an interrupted swap can be rolled back (DataPackManager.cleanup). All paths are
 * under the files directory, so each rename is atomic.
 */
public final class DataPackSwap {
    public static final List PACK_ENTRIES = Collections.unmodifiableList(Arrays.asList(
            "israel_directory.db", "israel_map.pmtiles", "israel_routing"));

    private DataPackSwap() {
    }

    /**
     * Installs every entry of PACK_ENTRIES that the staging directory holds. Returns true on
     * success; on any failure the previous files are restored and false is returned.
     */
    public static boolean installPack(File filesDir, File stagingDir) {
        File flag = new File(filesDir, "data_pack_swap.inprogress");
        File backup = new File(filesDir, "data_pack_backup");
        try {
            // The flag records the phase, so restoreBackup knows whether a live entry without a
            // backup is an original (backup phase) or a half-installed new one (install phase).
            kotlin.io.FilesKt.writeText(flag, "backup", kotlin.text.Charsets.UTF_8);
            kotlin.io.FilesKt.deleteRecursively(backup);
            if (!backup.mkdirs()) {
                throw new java.io.IOException("cannot create " + backup);
            }
            for (Object name : PACK_ENTRIES) {
                File live = new File(filesDir, (String) name);
                if (live.exists() && !live.renameTo(new File(backup, (String) name))) {
                    throw new java.io.IOException("cannot back up " + live);
                }
            }
            kotlin.io.FilesKt.writeText(flag, "install", kotlin.text.Charsets.UTF_8);
            for (Object name : PACK_ENTRIES) {
                File staged = new File(stagingDir, (String) name);
                if (staged.exists() && !staged.renameTo(new File(filesDir, (String) name))) {
                    throw new java.io.IOException("cannot install " + staged);
                }
            }
            kotlin.io.FilesKt.deleteRecursively(backup);
            flag.delete();
            return true;
        } catch (Exception e) {
            app.util.Logger.log("DataPackSwap.installPack", e);
            try {
                restoreBackup(filesDir);
                flag.delete();
            } catch (Exception e2) {
                app.util.Logger.log("DataPackSwap.restoreBackup", e2);
            }
            return false;
        }
    }

    /**
     * Puts the backed-up entries back in place. A live entry with a backup is deleted and the
     * backup renamed back; once the install phase had begun, a live entry without a backup is new
     * and is deleted too. The backup directory is removed last. The caller deletes the flag.
     */
    public static void restoreBackup(File filesDir) {
        File backup = new File(filesDir, "data_pack_backup");
        if (!backup.isDirectory()) {
            return;
        }
        File flag = new File(filesDir, "data_pack_swap.inprogress");
        boolean installing;
        try {
            installing = flag.isFile() && kotlin.io.FilesKt.readText(flag, kotlin.text.Charsets.UTF_8).trim().equals("install");
        } catch (Exception e) {
            installing = false;
        }
        for (Object name : PACK_ENTRIES) {
            File saved = new File(backup, (String) name);
            File live = new File(filesDir, (String) name);
            if (saved.exists()) {
                kotlin.io.FilesKt.deleteRecursively(live);
                saved.renameTo(live);
            } else if (installing) {
                kotlin.io.FilesKt.deleteRecursively(live);
            }
        }
        kotlin.io.FilesKt.deleteRecursively(backup);
    }
}

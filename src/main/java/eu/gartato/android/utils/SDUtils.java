package eu.gartato.android.utils;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class SDUtils {


    /**
     * Paths are joined by plain concatenation, so inputPath and outputPath must end with a
     * separator, e.g. "/a/" + "f.txt" gives "/a/f.txt". The source is deleted only after the full
     * copy; an exception before that leaves it in place.
     */
    public static void moveFile(String inputPath, String inputFile, String outputPath) {

        InputStream in = null;
        OutputStream out = null;

        try {

            //create output directory if it doesn't exist
            File dir = new File(outputPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }


            in = new FileInputStream(inputPath + inputFile);
            out = new FileOutputStream(outputPath + inputFile);

            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();

            // write the output file
            out.flush();
            out.close();

            // delete the original file
            new File(inputPath + inputFile).delete();


        } catch (FileNotFoundException fnfe1) {
            Log.d("tag", fnfe1.getMessage());
        } catch (Exception e) {
            Log.d("tag", e.getMessage());
        } finally {
            try {
                if (in != null) in.close();
            } catch (Exception ignored) {
            }
            try {
                if (out != null) out.close();
            } catch (Exception ignored) {
            }
        }

    }

    /**
     * This method moves an entire directory from one location to
     * another location in your device: files are copied and the
     * source files are deleted afterwards.
     *
     * @param sourceLocation      File
     * @param targetLocation      File
     */
    public static void copyDirectoryOneLocationToAnotherLocation(File sourceLocation, File targetLocation) {
        // Each file is deleted after copying, while source directories stay behind. Errors are
        // swallowed, so a failure can leave a partial move.
        try {
            if (sourceLocation.isDirectory()) {
                if (!targetLocation.exists()) {
                    // mkdir creates one level only, so the target's parent must already exist; the
                    // recursion creates nested levels in order.
                    targetLocation.mkdir();
                }
                String[] children = sourceLocation.list();
                for (int i = 0; i < children.length; i++) {

                    copyDirectoryOneLocationToAnotherLocation(new File(sourceLocation, children[i]),
                            new File(targetLocation, children[i]));
                }
            } else {

                try (InputStream in = new FileInputStream(sourceLocation);
                     OutputStream out = new FileOutputStream(targetLocation)) {
                    // Copy the bits from instream to outstream
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                }
                sourceLocation.delete();
            }
        } catch (Exception ignored) {

        }
    }


    /**
     *  This method is used for deleting the internal app folder with all course folders
     *
     * @param dir  File
     *
     */
    public static void deleteAllFolders(File dir) {
        if (!dir.exists()) {
            return;
        }
        // After each file or empty folder is removed, its immediate parent is removed too if it is
        // now empty and its path contains "BrivaRa". Only one level is climbed.
        if (dir.isDirectory()) {
            String[] children = dir.list();
            if (children.length==0) {
                deleteFile(dir);
                deleteParent(dir);
            } else {

                for (int i = 0; i < children.length; i++) {
                    deleteAllFolders(new File(dir, children[i]));

                }
            }
        }  else {
            deleteFile(dir);
            deleteParent(dir);
        }
    }

    /**
     * This method iis used for delete all course parent folder if course folders don't contain child files
     * @param file
     * @return true if the empty parent folder was deleted
     */
    public static boolean deleteParent(File file) {
        try {
            File parent = file.getParentFile();
            // A null parent or an unreadable listing throws here and ends in false.
            if (parent.list().length == 0&&parent.getAbsolutePath().contains("BrivaRa")) {
                return parent.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
    /**
     * Method to delete a single file or empty folder
     *
     * @param dir File
     */
    private static void deleteFile(File dir) {
        try {
            dir.delete();
        } catch (Exception ex) {
            Log.d("tag", ex.getMessage());
        }
    }
}

/*
 * Helpers for reading local data. unpackZip streams the file entries of a zip archive on disk into
 * one output stream supplied by the caller, and recreates the archive's directory entries under
 * the same base path. readTextFileFromAssets loads an app asset as a single string. Both print
 * stack traces instead of throwing. unpackZip reports failure by returning false.
 */
package aobo.algorithm;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {
    /**
     * path is used as a plain prefix for both the archive and its directory entries, so it must
     * end with a separator. The bytes of every file entry are appended to fos in archive order,
     * and fos is closed once all entries have been read.
     */
    public static boolean unpackZip(String path, String zipname, FileOutputStream fos)
    {
        InputStream is;
        ZipInputStream zis = null;
        try
        {
            String filename;
            is = new FileInputStream(path + zipname);
            zis = new ZipInputStream(new BufferedInputStream(is));
            ZipEntry ze;
            byte[] buffer = new byte[1024];
            int count;

            while ((ze = zis.getNextEntry()) != null)
            {
                filename = ze.getName();

                // Create directories if they don't exist yet
                if (ze.isDirectory()) {
                    File fmd = new File(path + filename);
                    fmd.mkdirs();
                    continue;
                }

                // Copies the current entry in 1024-byte chunks; read returns -1 at the end of this
                // entry, not at the end of the archive.
                while ((count = zis.read(buffer)) != -1)
                {
                    fos.write(buffer, 0, count);
                }

                zis.closeEntry();
            }

            fos.close();
        }
        catch(IOException e)
        {
            e.printStackTrace();
            return false;
        }
        finally
        {
            try {
                if (zis != null) zis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return true;
    }
    public static String readTextFileFromAssets(Context appContext,String inputFile){
        StringBuilder buf=new StringBuilder();
        InputStream json=null;
        AssetManager assetManger =  appContext.getResources().getAssets();
        BufferedReader in=null;
        try {
            json=assetManger.open(inputFile);
            in= new BufferedReader(new InputStreamReader(json));

            String str;
            // Lines are appended with no separator, so a file with lines "a" and "b" yields "ab".
            // After a failure, the text read so far is returned, which may be empty.
            while ((str=in.readLine()) != null) {
                buf.append(str);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        finally {
            try {
                if (json != null) {
                    json.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return buf.toString();
    }
}

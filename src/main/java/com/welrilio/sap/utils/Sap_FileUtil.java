package com.welrilio.sap.utils;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

/**
 * Sap_FileUtil
 */
public class Sap_FileUtil {

    public static String TAG = Sap_FileUtil.class.getSimpleName();

    /**
     * absolute path
     * @return String
     */
    public static String getAbsolutePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * is file
     * @param aFilePath aFilePath
     * @return boolean
     */
    public static boolean isFile(String aFilePath) {
        File f = new File(getAbsolutePath() + aFilePath);
        return f.exists() && f.isFile();
    }


    /**
     * make directory
     * @param aFilePath aFilePath
     * @return File
     */
    public static File makeDirectory(String aFilePath) {
        File dir = new File(aFilePath);

        if (!dir.exists()) {
            dir.mkdirs();
        }

        return dir;
    }

    /**
     * makeFile
     * @param dir dir
     * @param aFileName aFileName
     * @return File
     */
    public static File makeFile(File dir, String aFileName) {
        File file = null;
        if (dir.isDirectory()) {
            file = new File(aFileName);

            try {
                file.createNewFile();
            } catch (IOException e) {

            }
        }
        return file;
    }


    /**
     * readCommonData: the data files hold strings, which resolve no class, so any other object is
     * refused and gives null
     * @param aFilePath aFilePath
     * @return Object
     */
    public static Object readCommonData(String aFilePath) {
        File f = new File(getAbsolutePath() + aFilePath);


        ObjectInputStream ois;
        Object object = null;

        try (FileInputStream fis = new FileInputStream(f)) {
            ois = new ObjectInputStream(fis) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException {
                    throw new InvalidClassException(desc.getName(), "not a string");
                }
            };
            object = ois.readObject();
            ois.close();
        } catch (Exception e) {

        }

        return object;
    }

    /**
     * readRawData
     * @param context context
     * @param resourceId resourceId
     * @return String
     */
    public static String readRawData(Context context, int resourceId) {
        InputStream inputStream = context.getResources().openRawResource(resourceId);

        InputStreamReader inputreader = new InputStreamReader(inputStream);
        String line;
        StringBuilder text = new StringBuilder();

        try (BufferedReader buffreader = new BufferedReader(inputreader)) {
            while ((line = buffreader.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
        } catch (IOException e) {
            return null;
        }
        return text.toString();
    }


    /**
     * writeCommonData
     * @param aFilePath aFilePath
     * @param aFileName aFileName
     * @param aContainer aContainer
     * @return boolean
     */
    public static boolean writeCommonData(String aFilePath, String aFileName, Object aContainer) {
        boolean bResult = false;
        ObjectOutputStream oos;

        if (aContainer != null) {
            File dir = makeDirectory(getAbsolutePath() + aFilePath);

            File file = makeFile(dir, getAbsolutePath() + aFilePath + aFileName);

            try (FileOutputStream fos = new FileOutputStream(file)) {
                oos = new ObjectOutputStream(fos);
                oos.writeObject(aContainer);
                oos.close();

                bResult = true;
            } catch (Exception e) {

            }
        }

        return bResult;
    }

}

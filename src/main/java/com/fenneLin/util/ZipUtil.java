/*
 * Packs and unpacks zip archives through ZipEntryStream and ZipOutput, reporting to
 * GeneralAsyncTask: progress ticks once per entry or file, and cancellation is checked between
 * entries. Entry copies and inflate all use the one static 4096-byte buffer, so calls must not
 * overlap. setExtractFilter stores exact entry names that countEntries and extractAll honour;
 * extractAll resets the filter to null when its loop ends, so set it again before each filtered
 * extraction. compressFiles sets the progress total from countFiles, so the ticks from
 * writeFileEntry add up to it.
 */
package com.fenneLin.util;

import com.fenneLin.file.FileUtils;
import com.fenneLin.zip.ZipEntry;
import com.fenneLin.zip.ZipEntryStream;
import com.fenneLin.zip.ZipOutput;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.CheckedOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public final class ZipUtil
{

    public static int countEntries(String s)
        throws ZipException, IOException
    {
        // With a filter set, the count is the filter's length, without checking that those names
        // exist in the archive.
        if(entryFilter != null)
            return entryFilter.size();
        else
            return (new ZipFile(s)).size();
    }

    private static int countFiles(List<File> list)
    {
        int i = 0;
        for(File file : list)
            i = countFilesRecursive(file) + i;

        return i;
    }

    // 只统计文件数，目录递归计入其中的文件
    private static int countFilesRecursive(File file)
    {
        // Counts files only, with a directory contributing what lies beneath it. A folder holding
        // a.txt and sub/b.txt counts 2, and an empty or unlistable folder counts 0.
        int i = 0;
        if(file.isFile())
        {
            i = 1;
        } else
        {
            File files[] = file.listFiles();
            if(files != null)
            {
                for(File file1 : files)
                {
                    if(file1.isDirectory())
                        i += countFilesRecursive(file1);
                    else
                        i++;
                }
            }
        }
        return i;
    }

    // 解出第一个形如“目录/entryName”的条目，返回其所在目录名
    public static String extractEntry(String path, String out, String entryName)
        throws Exception
    {
        String fname = null;
        File zipf = new File(path);
        File outf = new File(out);
        CheckedInputStream cis = new CheckedInputStream(new FileInputStream(zipf), new CRC32());
        ZipEntryStream zipstream = new ZipEntryStream(cis);
        while(true)
        {
            ZipEntry zipentry = zipstream.getNextEntry();
            if(zipentry == null)
                break;
            String s = zipentry.getName();
            // Matches only names with exactly one slash. For example, book1/cover.jpg with
            // entryName cover.jpg is written to out/cover.jpg and book1 is returned. A top-level
            // cover.jpg or a/b/cover.jpg is skipped, and null is returned when nothing matches.
            if(s.endsWith(entryName))
            {
                String peices[] = s.split("/");
                if(peices.length == 2)
                {
                    fname = peices[0];
                    String filePath = (new StringBuilder(String.valueOf(outf.getPath()))).append(File.separator).append(entryName).toString();
                    File file = new File(filePath);
                    ensureParentDir(file);
                    writeStreamToFile(file, zipstream);
                    zipstream.closeEntry();
                    // Stops after the first match. Its entry was already closed just above, so the
                    // closeEntry below is skipped.
                    break;
                }
            }
            zipstream.closeEntry();
        }
        zipstream.close();
        return fname;
    }

    // 列出压缩包内的条目信息
    public static List<Map<String, Object>> listEntries(File file)
    {
        List<Map<String, Object>> list = null;
        try
        {
            FileInputStream fis = new FileInputStream(file);
            BufferedInputStream bis = new BufferedInputStream(fis);
            ZipEntryStream zipstream = new ZipEntryStream(bis);
            list = null;
            while(true)
            {
                ZipEntry zipentry = zipstream.readNextEntryInfo();
                // Cancellation returns the entries read so far. An archive without entries returns
                // null, not an empty list.
                if(zipentry == null || GeneralAsyncTask.isTaskCancelled())
                {
                    zipstream.close();
                    return list;
                }
                if(list == null)
                    list = new ArrayList<>();
                Map<String, Object> map = new HashMap<>();
                if(zipentry.isDirectory())
                {
                    map.put("isdir", true);
                    map.put("image", 0x7f020150);
                    String s = zipentry.getName();
                    // Directory names end in a slash, which is dropped for display: docs/ becomes
                    // docs.
                    map.put("name", s.substring(0, s.length() - 1));
                    map.put("rawinfo", 0);
                } else
                {
                    map.put("isdir", false);
                    map.put("image", 0x7f02012e + FileUtils.getFileType(zipentry.getName()));
                    map.put("info", FileUtils.formatFileSize(zipentry.getSize()));
                    map.put("name", zipentry.getName());
                    map.put("rawinfo", zipentry.getSize());
                }
                map.put("time", zipentry.getTime());
                list.add(map);
                GeneralAsyncTask.incrementProgress();
            }
        }
        catch(Exception e)
        {
            // On failure, the partial list is returned, or null if nothing was read.
            e.printStackTrace();
        }
        return list;
    }

    // 解压全部条目；设置了过滤列表时只解压列表中的条目
    private static void extractAll(File outdir, ZipEntryStream zipstream)
        throws Exception
    {
        // Canonical base path, which each entry's canonical target is compared against.
        String basePath = new File((new StringBuilder(String.valueOf(outdir.getPath()))).append(File.separator).toString()).getCanonicalPath();
        do
        {
            ZipEntry zipentry = zipstream.getNextEntry();
            if(zipentry == null)
                break;
            if(GeneralAsyncTask.isTaskCancelled())
                break;
            if(entryFilter == null || entryFilter.contains(zipentry.getName()))
            {
                String filePath = (new StringBuilder(String.valueOf(outdir.getPath()))).append(File.separator).append(zipentry.getName()).toString();
                File file = new File(filePath);
                // Rejects entries whose resolved path leaves outdir, such as ../x, before any file
                // is created.
                if(!isInsideDir(basePath, file))
                    throw new ZipException("Entry is outside of the target directory: " + zipentry.getName());
                ensureParentDir(file);
                // Parent folders are created first, so a file entry does not depend on its folder
                // entry coming earlier.
                if(zipentry.isDirectory())
                    file.mkdirs();
                else
                    writeStreamToFile(file, zipstream);
                zipstream.closeEntry();
                GeneralAsyncTask.incrementProgress();
            }
        } while(true);
        // Only reached when the loop ends without an exception.
        entryFilter = null;
    }

    public static byte[] inflate(byte bytes[])
    {
        Inflater decompresser = new Inflater();
        decompresser.reset();
        decompresser.setInput(bytes);
        ByteArrayOutputStream os = new ByteArrayOutputStream(bytes.length);
        try
        {
            while(!decompresser.finished())
            {
                int count = decompresser.inflate(buffer);
                // Without this check, truncated input would loop forever, because inflate keeps
                // returning 0.
                if(count == 0 && (decompresser.needsInput() || decompresser.needsDictionary()))
                    throw new DataFormatException("Incomplete deflate data");
                os.write(buffer, 0, count);
            }
            // bytes is replaced only on success; on any failure the caller gets its own input back
            // unchanged.
            bytes = os.toByteArray();
        }
        catch(Exception e1)
        {
            e1.printStackTrace();
        }
        finally
        {
            try
            {
                os.close();
            }
            catch(IOException e2)
            {
                e2.printStackTrace();
            }
        }
        // Frees the Inflater's native memory; the object is not used again.
        decompresser.end();
        return bytes;
    }

    public static void unzip(File in, File outdir)
        throws Exception
    {
        CheckedInputStream cis = new CheckedInputStream(new FileInputStream(in), new CRC32());
        ZipEntryStream zipstream = new ZipEntryStream(cis);
        extractAll(outdir, zipstream);
        zipstream.close();
    }

    private static void unzipTo(File in, String outdir)
        throws Exception
    {
        unzip(in, new File(outdir));
    }

    public static void unzipStream(InputStream in, String outdir)
        throws Exception
    {
        // The caller's stream goes through the same extractAll path, with the same filter and path
        // checks as unzip.
        CheckedInputStream cis = new CheckedInputStream(in, new CRC32());
        ZipEntryStream zipstream = new ZipEntryStream(cis);
        extractAll(new File(outdir), zipstream);
        zipstream.close();
    }

    public static void unzip(String path, String out)
        throws Exception
    {
        File in = new File(path);
        unzipTo(in, out);
    }

    /**
     * Entries are matched by exact name, e.g. docs/a.txt.
     */
    public static void setExtractFilter(ArrayList<String> filters)
    {
        entryFilter = filters;
    }

    // 目录只写入目录条目，并作为其后文件的前缀
    private static void writeZip(List<File> files, File zipFile)
        throws Exception
    {
        ensureParentDir(zipFile);
        CheckedOutputStream cos = new CheckedOutputStream(new FileOutputStream(zipFile), new CRC32());
        ZipOutput zos = new ZipOutput(cos, "GBK");
        String prefix = "";
        for(File nf : files)
        {
            // A directory in the list is written only as an empty folder entry and becomes the
            // prefix for the files after it. For example, [dirA, x.txt] yields dirA/ and
            // dirA/x.txt; the directory's own contents are not added.
            if(nf.isDirectory())
            {
                prefix = (new StringBuilder()).append(nf.getName()).append("/").toString();
                ZipEntry zipEntry = new ZipEntry(prefix);
                zos.putNextEntry(zipEntry);
                zos.closeEntry();
                continue;
            }
            addFileToZip(nf, zos, prefix);
        }
        zos.flush();
        zos.close();
    }

    private static void writeFileEntry(File file, ZipOutput zipOutput, String prefix)
        throws Exception
    {
        String entryName = (new StringBuilder(String.valueOf(prefix))).append(file.getName()).toString();
        ZipEntry zipEntry = new ZipEntry(entryName);
        // The size is set from the file length before the entry header is written.
        zipEntry.setSize(file.length());
        zipEntry.prepareForWrite();
        zipOutput.putNextEntry(zipEntry);
        BufferedInputStream buffContent = new BufferedInputStream(new FileInputStream(file));
        int readCount;
        do
        {
            if((readCount = buffContent.read(buffer, 0, bufferSize)) == -1)
                break;
            zipOutput.write(buffer, 0, readCount);
        } while(true);
        buffContent.close();
        zipOutput.closeEntry();
        // One tick per file, matching the total from countFiles.
        GeneralAsyncTask.incrementProgress();
    }

    private static void addFileToZip(File file, ZipOutput zipOutput, String prefix)
        throws Exception
    {
        if(file.isDirectory())
        {
            // Each directory gets its own entry, then its children are added under prefix plus its
            // name and a slash, so sub/b.txt keeps its path in the archive.
            ZipEntry zipEntry = new ZipEntry((new StringBuilder(String.valueOf(prefix))).append(file.getName()).append("/").toString());
            zipOutput.putNextEntry(zipEntry);
            zipOutput.closeEntry();
            File flist[] = file.listFiles();
            for(File nfile : flist)
            {
                // Cancellation skips this directory's remaining children; the caller still closes
                // the archive.
                if(GeneralAsyncTask.isTaskCancelled())
                    return;
                addFileToZip(nfile, zipOutput, (new StringBuilder(String.valueOf(prefix))).append(file.getName()).append("/").toString());
            }
            return;
        }
        writeFileEntry(file, zipOutput, prefix);
    }

    private static boolean isInsideDir(String basePath, File file)
        throws IOException
    {
        String target = file.getCanonicalPath();
        // The trailing separator stops a sibling such as /sd/out2 from passing for the base
        // /sd/out.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return target.equals(basePath) || target.startsWith(prefix);
    }

    private static void ensureParentDir(File file)
    {
        // Creates missing ancestors top-down: the grandparent first, then the parent.
        File parent = file.getParentFile();
        if(!parent.exists())
        {
            ensureParentDir(parent);
            parent.mkdir();
        }
    }

    private static void writeStreamToFile(File file, ZipEntryStream zipstream)
        throws Exception
    {
        BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(file));
        while(true)
        {
            int byteCount = zipstream.read(buffer, 0, bufferSize);
            if(byteCount == -1)
            {
                os.flush();
                os.close();
                return;
            }
            os.write(buffer, 0, byteCount);
        }
    }

    public static void zipFiles(List<File> files, String toPath)
        throws Exception
    {
        writeZip(files, new File(toPath));
    }

    // 先写入临时文件，完成后按源文件名重命名
    public static void compressFiles(List<File> files, String toPath)
        throws Exception
    {
        // The archive is first written to toPath plus the current time in milliseconds plus .zip.
        // toPath is joined without a separator, so it should end in one.
        String name = (new StringBuilder(String.valueOf(toPath))).append(System.currentTimeMillis()).append(".zip").toString();
        GeneralAsyncTask.setTotal(countFiles(files));
        CheckedOutputStream cos = new CheckedOutputStream(new FileOutputStream(name), new CRC32());
        ZipOutput zos = new ZipOutput(cos, "GBK");
        for(File nf : files)
        {
            // On cancellation the loop stops, but the partial archive is still closed and renamed.
            if(GeneralAsyncTask.isTaskCancelled())
                break;
            addFileToZip(nf, zos, "");
        }
        zos.flush();
        zos.close();
        String target;
        if(files.size() > 1)
        {
            // For several files, the name comes from the second element that
            // PathHelper.splitParentAndName returns for toPath.
            String base[] = PathHelper.splitParentAndName(toPath);
            target = (new StringBuilder(String.valueOf(toPath))).append(base[1]).append(".zip").toString();
        } else
        {
            String filename = files.get(0).getName();
            // For one file, the extension becomes .zip, e.g. notes.txt becomes notes.zip and
            // README becomes README.zip. The list must not be empty, since get(0) is taken here.
            int idx = filename.lastIndexOf('.');
            String zipname = idx != -1 ? filename.replace(filename.substring(idx), ".zip")
                    : (new StringBuilder(String.valueOf(filename))).append(".zip").toString();
            target = (new StringBuilder(String.valueOf(toPath))).append(zipname).toString();
        }
        File zipFof = new File(target);
        (new File(name)).renameTo(zipFof);
    }

    public static void extractHere(String path)
        throws Exception
    {
        File sourceFile = new File(path);
        // Extracts into the folder that holds the archive.
        unzipTo(sourceFile, sourceFile.getParent());
    }

    /**
     * Read size used with buffer, equal to its length.
     */
    private static int bufferSize = 4096;
    public static byte buffer[] = new byte[4096];
    /**
     * Null means every entry is extracted.
     */
    private static ArrayList<String> entryFilter = null;

}

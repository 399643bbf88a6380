/*
 * Extracts a ZIP archive into an existing directory, and packs a directory tree into a new ZIP
 * archive. unzipFile walks the archive entries and refuses any entry whose canonical path falls
 * outside the target. It creates parent folders and copies each file in 1 KB chunks, optionally
 * replacing files that already exist. zipDir opens the output stream and passes the top-level
 * files to zipFiles. zipFiles recurses into subdirectories and uses a stack of parent folders to
 * build each entry's relative path.
 */
package br.com.brirerix.android.mobiltracker.common.utils;

import br.com.brirerix.android.mobiltracker.common.logging.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Stack;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class Zip {

    /**
     * Descompacta o arquivo ZIP.
     *
     * @param zipFile o arquivo zipado
     * @param targetDirectory o diretório de destino
     * @param overwrite true para sobrescrever o arquivo caso já exista
     * @throws java.io.IOException Ao falhar a leitura do arquivo zipado, do diretório de destino, ou da escrita do
     *             arquivo descompactado
     */
    public static void unzipFile(String zipFile, String targetDirectory, boolean overwrite) throws IOException {
        // Both paths are checked before the archive is opened. A missing archive, or a target that
        // is not an existing directory, raises IOException.
        File inputZipFile = new File(zipFile);
        File inputZipDirectory = new File(targetDirectory);

        if (!inputZipFile.exists()) {
            throw new IOException(String.format("File %s Not Found", zipFile));
        }
        if (!inputZipDirectory.exists() || !inputZipDirectory.isDirectory()) {
            throw new IOException(String.format("Directory %s Not Found", targetDirectory));
        }

        // The canonical form resolves ".." and symbolic links, so entry paths can be compared to
        // the target by prefix.
        String targetCanonicalPath = inputZipDirectory.getCanonicalPath();

        byte[] buffer = new byte[1024];

        ZipFile zipInputFile = new ZipFile(inputZipFile);
        try {
            Enumeration<? extends ZipEntry> enu = zipInputFile.entries();

            InputStream input = null;
            OutputStream out = null;
            while (enu.hasMoreElements()) {
                ZipEntry zip = enu.nextElement();

                // Entry names may contain subfolders, so each one is resolved relative to the
                // target directory.
                File fileFromZipEntry = new File(targetDirectory, zip.getName());

                // rejeita entradas que apontam para fora do diretório de destino
                String entryCanonicalPath = fileFromZipEntry.getCanonicalPath();
                // Accepts the target itself or anything beneath it. Adding the separator stops a
                // sibling like "/data/out2" passing as inside "/data/out". An entry "../x"
                // resolves outside and throws, which stops extraction, but files already written
                // stay on disk.
                if (!entryCanonicalPath.equals(targetCanonicalPath)
                        && !entryCanonicalPath.startsWith(targetCanonicalPath + File.separator)) {
                    throw new ZipException(String.format("Entrada do zip fora do diretório de destino: %s", zip.getName()));
                }

                if (zip.isDirectory()) {
                    fileFromZipEntry.mkdirs();
                } else {
                    // Parents are created here because a file entry may come before its directory
                    // entry, or without one.
                    if (!fileFromZipEntry.getParentFile().exists()) {
                        fileFromZipEntry.getParentFile().mkdirs();
                    }

                    try {
                        input = zipInputFile.getInputStream(zip);
                        if (input != null) {
                            // With overwrite off, an existing file aborts the whole extraction
                            // with IOException. With it on, the file is recreated empty before
                            // writing.
                            if (fileFromZipEntry.exists()) {
                                if (overwrite) {
                                    fileFromZipEntry.delete();
                                    fileFromZipEntry.createNewFile();
                                } else {
                                    throw new IOException(String.format("File %s already exists'", fileFromZipEntry.getPath()));
                                }
                            }

                            out = new FileOutputStream(fileFromZipEntry);

                            int count;
                            // Copies chunks of up to 1024 bytes until read signals the end of the
                            // stream.
                            while ((count = input.read(buffer)) > 0) {
                                out.write(buffer, 0, count);
                            }
                        } else {
                            throw new ZipException(String.format("Erro ao ler a entrada do zip: %s", zip.getName()));
                        }

                    } finally {
                        // Both streams are closed after each entry, and a failure while closing is
                        // only logged.
                        try {
                            if (input != null) {
                                input.close();
                            }
                            if (out != null) {
                                out.close();
                            }

                        } catch (IOException ignore) {
                            Log.w("APP: ", "Erro ao fechar um stream:", ignore);
                        }
                    }
                }
            }
        } finally {
            // The archive is closed even when an entry throws.
            zipInputFile.close();
        }
    }

    public static void zipDir(String zipFileName, File dir, String destDir) throws IOException {
        // A null or missing source directory is rejected before any output is created.
        if (dir == null || !dir.exists()) {
            throw new IOException("Diretório não encontrado");
        }

        File targetDir = new File(destDir, zipFileName);
        if (!targetDir.getParentFile().exists()) {
            Log.i("COMMON: ", "Criando diretório: " + targetDir.getParentFile().getAbsolutePath());
            targetDir.mkdirs();
        }

        // An existing archive at the target path is deleted first, and the removal is logged.
        if (targetDir.exists() && targetDir.delete()) {
            Log.i("COMMON: ", "Arquivo de destino removido: " + targetDir.getAbsolutePath());
        }

        ZipOutputStream zos = null;
        try {
            zos = new ZipOutputStream(new FileOutputStream(targetDir));
            // Starting with an empty stack gives top-level files entries with no folder prefix.
            zipFiles(new Stack<File>(), dir.listFiles(), zos);

        } finally {
            // Closing the ZipOutputStream finishes the archive. A failure at that point is only
            // logged.
            if (zos != null) {
                try {
                    zos.close();
                } catch (IOException ignore) {
                    Log.w("COMMON: ", "Erro ao fechar um stream: ", ignore);
                }
            }
        }
    }

    /**
     * Adiciona os arquivos ao zip, percorrendo os subdiretórios recursivamente.
     *
     * @param parents diretórios pais usados para montar o caminho da entrada
     * @param files arquivos a serem adicionados
     * @param zos stream de saída do zip
     * @throws IOException
     */
    private static void zipFiles(Stack<File> parents, File[] files, ZipOutputStream zos) throws IOException {
        // Each recursion level has its own buffer and its own stream reference for the file being
        // copied.
        byte[] buffer = new byte[1024];
        FileInputStream fis = null;
        try {
            for (int i = 0; i < files.length; i++) {
                if (!files[i].isDirectory()) {
                    fis = new FileInputStream(files[i]);

                    // A Stack iterates from bottom to top, so the path runs from the outermost
                    // folder inward. A stack of [a, b] with file c.txt gives "a/b/c.txt".
                    String entryPath = "";
                    Iterator<File> parentsIt = parents.iterator();
                    while (parentsIt.hasNext()) {
                        entryPath += parentsIt.next().getName() + "/";
                    }

                    // create a zip entry and add to zos
                    ZipEntry ze = new ZipEntry(entryPath + files[i].getName());
                    zos.putNextEntry(ze);
                    int read = 0;

                    // write to output stream
                    while ((read = fis.read(buffer)) > 0) {
                        zos.write(buffer, 0, read);
                    }

                    zos.closeEntry();
                    fis.close();
                    // Nulling the reference after closing keeps the finally block from closing the
                    // stream a second time.
                    fis = null;

                } else {
                    // The folder is pushed before the recursive call and popped after it, so the
                    // stack holds only this level's parents when the loop goes on. An empty
                    // directory adds no entry, because only files create entries.
                    parents.push(files[i]);
                    zipFiles(parents, files[i].listFiles(), zos);
                    parents.pop();
                }
            }
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ignore) {
                    Log.w("COMMON: ", "Erro ao fechar um stream: ", ignore);
                }
            }
        }
    }
}

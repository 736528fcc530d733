package com.vivo.vboostsdk;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * Accepts the per-core entries of the cpu directory: cpu0, cpu1, ...
 */
public final class CpuFileFilter implements FileFilter {

    private static final Pattern CPU_NAME = Pattern.compile("cpu[0-9]+");

    @Override
    public boolean accept(File file) {
        return CPU_NAME.matcher(file.getName()).matches();
    }
}

// Stand-in for the device's "vboost" binder service (performance boost), which the boost SDK
// (com.vivo.vboostsdk.VBoostServiceProxy) finds through ServiceManager.getService("vboost").
// It reads the SDK's transaction 1 (id, request type, bundle), records each request, grants every
// permission request with code 2 ("have all permission") and accepts every report, set and cancel
// with 0. It answers transaction 2 for id 102 (the CPU layout) from this machine's cores under
// /sys/devices/system/cpu, grouped by cpu_capacity (or top cpufreq) into small, big and super
// clusters, with the 8 cpusets built from them (background groups: small cores; top-app: all).
// Register it with ServiceManager.addService("vboost", service) before the SDK is first used.
package com.vivo.vboostservice;

import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class VBoostService extends Binder {
    public static final String SERVICE_NAME = "vboost";
    public static final String DESCRIPTOR = "vboost";
    /** Request types the SDK sends: 1 register permission, 2 set or report, 3 cancel. */
    public static final int REQUEST_PERMISSION = 1;
    public static final int PERMISSION_ALL = 2;
    /** The SDK's query of the CPU layout: transaction 2 with this id. */
    private static final int FUNCTION_ID_CPU_INFO = 102;

    /** One request as the service received it. */
    public static final class Request {
        public final int id;
        public final int type;
        public final Bundle bundle;

        Request(int id, int type, Bundle bundle) {
            this.id = id;
            this.type = type;
            this.bundle = bundle;
        }

        @Override
        public String toString() {
            return "id=" + id + " type=" + type + " " + bundle;
        }
    }

    private final List<Request> mRequests = new ArrayList<>();

    public VBoostService() {
        attachInterface(null, DESCRIPTOR);
    }

    public synchronized List<Request> getRequests() {
        return new ArrayList<>(mRequests);
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 1 && code != 2) {
            return super.onTransact(code, data, reply, flags);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            data.enforceInterface(DESCRIPTOR);
        }
        int id = data.readInt();
        int type = data.readInt();
        Bundle bundle = data.readBundle(getClass().getClassLoader());
        if (code == 2) {
            if (id != FUNCTION_ID_CPU_INFO) {
                return false;
            }
            reply.writeBundle(cpuInfo());
            return true;
        }
        synchronized (this) {
            mRequests.add(new Request(id, type, bundle));
        }
        reply.writeInt(type == REQUEST_PERMISSION ? PERMISSION_ALL : 0);
        return true;
    }

    /** The CPU layout as the SDK reads it: cpuNum, small/big/superCoreList and 8 cpuSetList entries. */
    private static Bundle cpuInfo() {
        // Cores keyed by capacity, lowest first; without sysfs, the processor count in one cluster.
        TreeMap<Long, List<Integer>> clusters = new TreeMap<>();
        File[] cpus = new File("/sys/devices/system/cpu").listFiles((dir, name) -> name.matches("cpu[0-9]+"));
        for (File cpu : cpus != null ? cpus : new File[0]) {
            clusters.computeIfAbsent(capacity(cpu), key -> new ArrayList<>()).add(Integer.parseInt(cpu.getName().substring(3)));
        }
        if (clusters.isEmpty()) {
            List<Integer> cores = new ArrayList<>();
            for (int cpu = 0; cpu < Runtime.getRuntime().availableProcessors(); cpu++) {
                cores.add(cpu);
            }
            clusters.put(0L, cores);
        }
        // The lowest cluster is small, the highest (of three or more) super, the ones between big.
        List<Integer> small = new ArrayList<>();
        List<Integer> big = new ArrayList<>();
        List<Integer> superCores = new ArrayList<>();
        int level = 0;
        for (List<Integer> cores : clusters.values()) {
            cores.sort(null);
            (level == 0 ? small : level > 1 && level == clusters.size() - 1 ? superCores : big).addAll(cores);
            level++;
        }
        List<Integer> smallAndBig = new ArrayList<>(small);
        smallAndBig.addAll(big);
        List<Integer> all = new ArrayList<>(smallAndBig);
        all.addAll(superCores);
        // Groups: l-background, background, system-background, h-background, l-foreground,
        // foreground, top-app, restricted.
        String background = ranges(small);
        String foreground = ranges(smallAndBig);
        Bundle info = new Bundle();
        info.putInt("cpuNum", all.size());
        info.putIntArray("smallCoreList", small.stream().mapToInt(Integer::intValue).toArray());
        info.putIntArray("bigCoreList", big.stream().mapToInt(Integer::intValue).toArray());
        info.putIntArray("superCoreList", superCores.stream().mapToInt(Integer::intValue).toArray());
        info.putStringArray("cpuSetList", new String[] {background, background, background, background,
                foreground, foreground, ranges(all), foreground});
        return info;
    }

    /** A core's cpu_capacity, else its cpufreq cpuinfo_max_freq, else 0. */
    private static long capacity(File cpu) {
        for (String name : new String[] {"cpu_capacity", "cpufreq/cpuinfo_max_freq"}) {
            try {
                return Long.parseLong(new String(Files.readAllBytes(new File(cpu, name).toPath())).trim());
            } catch (Exception e) {
                // not there on this machine: try the next
            }
        }
        return 0;
    }

    /** Cores as cpuset ranges, each run "first-last" (one core "n-n"), e.g. "0-3,6-7". */
    private static String ranges(List<Integer> cores) {
        List<Integer> sorted = new ArrayList<>(cores);
        sorted.sort(null);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < sorted.size(); i++) {
            int first = sorted.get(i);
            while (i + 1 < sorted.size() && sorted.get(i + 1) == sorted.get(i) + 1) {
                i++;
            }
            text.append(text.length() > 0 ? "," : "").append(first).append('-').append(sorted.get(i));
        }
        return text.toString();
    }
}

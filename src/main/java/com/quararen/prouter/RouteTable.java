/*
 * Builds ARouter route groups without a dex scan. It walks the file-system roots of a class
 * loader, picks the class files whose bytes contain the @Route descriptor, and parses each one's
 * constant pool and class attributes to read the annotation's string and int values. Each route's
 * type comes from its destination's superclasses, and its group comes from the annotation or from
 * the path's first segment. groups() builds the list once under the class lock; PRouter.init then
 * adds each group to ARouter.
 */
package com.quararen.prouter;

import android.app.Activity;
import android.app.Fragment;
import android.app.Service;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The routes of the @Route classes on the class path, one {@link IRouteGroup} per group.
 * ARouter finds its generated route tables by scanning dex files; here the class directories
 * are read instead. @Route is kept in the class file only (RetentionPolicy.CLASS), so each
 * class file's RuntimeInvisibleAnnotations attribute is read.
 */
final class RouteTable {

    /**
     * The annotation type in the descriptor form a class file's constant pool uses. It serves as a
     * cheap byte filter and to match annotation types.
     */
    private static final String ROUTE = "Lcom/alibaba/android/arouter/facade/annotation/Route;";

    /**
     * Set on the first groups() call and returned on every later call, whichever loader is passed.
     */
    private static List<IRouteGroup> groups;

    private RouteTable() {
    }

    static synchronized List<IRouteGroup> groups(ClassLoader loader) throws IOException, URISyntaxException {
        if (groups != null) {
            return groups;
        }
        Map<String, Map<String, RouteMeta>> byGroup = new HashMap<>();
        Set<URL> roots = new LinkedHashSet<>();
        // getResources("") yields the roots of the loader's class path. The set drops any root
        // listed twice, so its classes are not read twice.
        for (Enumeration<URL> e = loader.getResources(""); e.hasMoreElements(); ) {
            roots.add(e.nextElement());
        }
        for (URL url : roots) {
            // Only plain file roots are walked; jar and other URLs are skipped.
            if (!"file".equals(url.getProtocol())) {
                continue;
            }
            Path root = Paths.get(url.toURI());
            List<Path> classFiles;
            // The walk stream is closed before any file is read, releasing its directory handles.
            try (Stream<Path> files = Files.walk(root)) {
                classFiles = files.filter(p -> p.toString().endsWith(".class")).collect(Collectors.toList());
            }
            for (Path file : classFiles) {
                byte[] bytes = Files.readAllBytes(file);
                // ISO-8859-1 maps each byte to one char, so the ASCII descriptor is found as a
                // substring exactly when its bytes occur, and most classes are never parsed. A
                // match can come from a field or method annotation, and readRoute then returns
                // null.
                if (!new String(bytes, StandardCharsets.ISO_8859_1).contains(ROUTE)) {
                    continue;
                }
                Map<String, Object> route = readRoute(bytes);
                if (route == null) {
                    continue;
                }
                // For example, com/x/A$B.class under the root becomes com.x.A$B.class, and the
                // suffix is cut below.
                String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                Class<?> destination;
                try {
                    // With initialize false, route classes' static initializers do not run here.
                    // Classes that fail to load or link are left out.
                    destination = Class.forName(name.substring(0, name.length() - ".class".length()), false, loader);
                } catch (ClassNotFoundException | LinkageError notLoadable) {
                    continue;
                }
                String path = (String) route.get("path");
                String group = (String) route.get("group");
                // Without a group, the first path segment is used. For "/user/report",
                // indexOf('/', 1) is 5, so the group is "user".
                if (group == null || group.isEmpty()) {
                    group = path.substring(1, path.indexOf('/', 1));
                }
                Integer priority = (Integer) route.get("priority");
                Integer extras = (Integer) route.get("extras");
                // A missing priority becomes -1 and missing extras become Integer.MIN_VALUE.
                RouteMeta meta = RouteMeta.build(typeOf(destination), destination, path, group,
                        priority == null ? -1 : priority, extras == null ? Integer.MIN_VALUE : extras);
                Map<String, RouteMeta> routes = byGroup.get(group);
                if (routes == null) {
                    routes = new HashMap<>();
                    byGroup.put(group, routes);
                }
                // A later class with the same path in the same group replaces the earlier one, in
                // walk order.
                routes.put(path, meta);
            }
        }
        groups = new ArrayList<>();
        for (Map<String, RouteMeta> routes : byGroup.values()) {
            // Each group loads its routes by copying its own map into the atlas ARouter passes in.
            groups.add(atlas -> atlas.putAll(routes));
        }
        return groups;
    }

    /**
     * The checks run in this order, so a class that is both an Activity and a provider counts as
     * ACTIVITY. Anything that matches none of them is UNKNOWN.
     */
    private static RouteType typeOf(Class<?> destination) {
        if (Activity.class.isAssignableFrom(destination)) {
            return RouteType.ACTIVITY;
        }
        if (IProvider.class.isAssignableFrom(destination)) {
            return RouteType.PROVIDER;
        }
        if (Service.class.isAssignableFrom(destination)) {
            return RouteType.SERVICE;
        }
        if (Fragment.class.isAssignableFrom(destination) || isLibraryFragment(destination)) {
            return RouteType.FRAGMENT;
        }
        return RouteType.UNKNOWN;
    }

    /**
     * Superclass names are compared, so neither fragment library is referenced by this check.
     */
    private static boolean isLibraryFragment(Class<?> type) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            String name = c.getName();
            if ("androidx.fragment.app.Fragment".equals(name) || "android.support.v4.app.Fragment".equals(name)) {
                return true;
            }
        }
        return false;
    }

    /** The String and int values of the class's @Route, or null when it has none. */
    private static Map<String, Object> readRoute(byte[] classFile) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(classFile));
        // Skips the magic number and the minor and major versions.
        in.skipBytes(8);
        int count = in.readUnsignedShort();
        // Pool slots are numbered from 1. Only UTF-8 strings and int constants are kept; the other
        // entries are skipped by their fixed sizes so later indexes still line up.
        Object[] pool = new Object[count];
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            if (tag == 1) {
                pool[i] = in.readUTF();
            } else if (tag == 3) {
                pool[i] = in.readInt();
            } else if (tag == 5 || tag == 6) {
                in.skipBytes(8);
                // These entries take two pool slots, so the next slot stays empty.
                i++;
            } else if (tag == 15) {
                in.skipBytes(3);
            } else if (tag == 7 || tag == 8 || tag == 16 || tag == 19 || tag == 20) {
                in.skipBytes(2);
            } else {
                in.skipBytes(4);
            }
        }
        // Skips the access flags and the this and super class indexes, then the interface indexes
        // at 2 bytes each.
        in.skipBytes(6);
        in.skipBytes(2 * in.readUnsignedShort());
        // Fields, then methods. Each has 6 bytes of flags, name and descriptor, followed by
        // attributes that are skipped by their 4-byte lengths.
        for (int membersKind = 0; membersKind < 2; membersKind++) {
            for (int members = in.readUnsignedShort(); members > 0; members--) {
                in.skipBytes(6);
                for (int attributes = in.readUnsignedShort(); attributes > 0; attributes--) {
                    in.skipBytes(2);
                    in.skipBytes(in.readInt());
                }
            }
        }
        // Only the class's own attributes are searched; annotations on fields and methods were
        // skipped above.
        for (int attributes = in.readUnsignedShort(); attributes > 0; attributes--) {
            Object attribute = pool[in.readUnsignedShort()];
            int length = in.readInt();
            if (!"RuntimeInvisibleAnnotations".equals(attribute)) {
                in.skipBytes(length);
                continue;
            }
            // Every annotation is read in full, even one that is not @Route, so the stream reaches
            // the next one; the first @Route returns its values.
            for (int annotations = in.readUnsignedShort(); annotations > 0; annotations--) {
                boolean route = ROUTE.equals(pool[in.readUnsignedShort()]);
                Map<String, Object> values = new HashMap<>();
                for (int pairs = in.readUnsignedShort(); pairs > 0; pairs--) {
                    String key = (String) pool[in.readUnsignedShort()];
                    int tag = in.readUnsignedByte();
                    // 's' and 'I' values index UTF-8 and int pool entries directly. Every other
                    // kind of value is skipped and is absent from the map.
                    if (tag == 's' || tag == 'I') {
                        values.put(key, pool[in.readUnsignedShort()]);
                    } else {
                        skipValue(in, tag);
                    }
                }
                if (route) {
                    return values;
                }
            }
        }
        return null;
    }

    /**
     * An enum value holds two indexes. A nested annotation holds a type index and its own pairs,
     * and an array holds a count and its values. Every other tag holds one 2-byte index.
     */
    private static void skipValue(DataInputStream in, int tag) throws IOException {
        if (tag == 'e') {
            in.skipBytes(4);
        } else if (tag == '@') {
            in.skipBytes(2);
            for (int pairs = in.readUnsignedShort(); pairs > 0; pairs--) {
                in.skipBytes(2);
                skipValue(in, in.readUnsignedByte());
            }
        } else if (tag == '[') {
            for (int values = in.readUnsignedShort(); values > 0; values--) {
                skipValue(in, in.readUnsignedByte());
            }
        } else {
            in.skipBytes(2);
        }
    }
}

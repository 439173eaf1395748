// Build tool, run by pom.xml before compiling: copies android.content.Context and ContextWrapper from the
// android-all jar into the class output folder without their getUserId() method. That method is hidden in the
// Android SDK that apps compile against, but android-all shows it, and then App's static getUserId() cannot
// compile. pom.xml deletes the copies again after the test classes are compiled.
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.zip.ZipFile;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

public class HideUserId {
    /**
     * args[0] is the class output folder and args[1] a class path joined with the platform path
     * separator; entries not ending in .jar, such as folders, are skipped, and the first jar
     * holding ContextWrapper supplies both classes.
     */
    public static void main(String[] args) throws Exception {
        for (String entry : args[1].split(File.pathSeparator)) {
            if (!entry.endsWith(".jar")) continue;
            try (ZipFile jar = new ZipFile(entry)) {
                if (jar.getEntry("android/content/ContextWrapper.class") == null) continue;
                for (String name : new String[]{"android/content/Context", "android/content/ContextWrapper"}) {
                    try (InputStream in = jar.getInputStream(jar.getEntry(name + ".class"))) {
                        // Flags of 0 mean nothing is recomputed: only whole methods are dropped,
                        // so the kept methods' stack sizes and frames stay valid as read.
                        ClassWriter writer = new ClassWriter(0);
                        new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9, writer) {
                            @Override
                            public MethodVisitor visitMethod(int access, String n, String desc, String sig, String[] ex) {
                                return "getUserId".equals(n) && "()I".equals(desc) ? null : super.visitMethod(access, n, desc, sig, ex);
                            }
                        }, 0);
                        // The file mirrors the internal name under args[0], e.g.
                        // android/content/Context.class.
                        File out = new File(args[0], name + ".class");
                        out.getParentFile().mkdirs();
                        Files.write(out.toPath(), writer.toByteArray());
                    }
                }
                // Later jars on the path are never opened.
                return;
            }
        }
        throw new IllegalStateException("android-all not on the class path");
    }
}

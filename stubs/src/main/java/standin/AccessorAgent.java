/*
 * Stand-in for the part of Mixin that the loader applies to accessor mixins: an interface annotated
 * @Mixin whose methods are all @Accessor or @Invoker is added to its target classes as they load,
 * each method reading or writing the named field (final fields made writable) or calling the named
 * method. Injecting mixins are not applied. It runs as a Java agent (-javaagent:stubs jar) and finds
 * the accessor interfaces in the mod file that holds META-INF/neoforge.mods.toml.
 */
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.net.URL;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * Applies every qualifying interface found in the mod file, while Mixin applies only the mixins
 * named in its config file. premain groups these interfaces by target class, and transform adds
 * them to each target as it loads.
 */
public final class AccessorAgent implements ClassFileTransformer {
    private static final String MIXIN = "Lorg/spongepowered/asm/mixin/Mixin;";
    private static final String ACCESSOR = "Lorg/spongepowered/asm/mixin/gen/Accessor;";
    private static final String INVOKER = "Lorg/spongepowered/asm/mixin/gen/Invoker;";
    private final Map<String, List<ClassNode>> byTarget;

    private AccessorAgent(Map<String, List<ClassNode>> byTarget) {
        this.byTarget = byTarget;
    }

    public static void premain(String args, Instrumentation instrumentation) throws IOException {
        Map<String, List<ClassNode>> byTarget = new HashMap<>();
        Enumeration<URL> tomls = ClassLoader.getSystemResources("META-INF/neoforge.mods.toml");
        while (tomls.hasMoreElements()) {
            URL url = tomls.nextElement();
            Path root = url.getProtocol().equals("jar")
                    ? FileSystems.newFileSystem(Path.of(url.getPath().substring(5, url.getPath().indexOf('!')))).getPath("/")
                    : Path.of(url.getPath()).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
                    try (InputStream in = Files.newInputStream(file)) {
                        ClassNode node = new ClassNode();
                        new ClassReader(in).accept(node, ClassReader.SKIP_CODE | ClassReader.SKIP_FRAMES);
                        for (String target : accessorTargets(node)) byTarget.computeIfAbsent(target, key -> new ArrayList<>()).add(node);
                    }
                }
            }
        }
        instrumentation.addTransformer(new AccessorAgent(byTarget));
    }

    // The targets of an interface mixin whose methods are all accessors or invokers, else none.
    static List<String> accessorTargets(ClassNode node) {
        AnnotationNode mixin = annotation(node.invisibleAnnotations, MIXIN);
        if (mixin == null || (node.access & Opcodes.ACC_INTERFACE) == 0) return List.of();
        for (MethodNode method : node.methods) {
            if (annotation(method.visibleAnnotations, ACCESSOR) == null && annotation(method.visibleAnnotations, INVOKER) == null
                    && annotation(method.invisibleAnnotations, ACCESSOR) == null && annotation(method.invisibleAnnotations, INVOKER) == null) return List.of();
        }
        List<String> targets = new ArrayList<>();
        Object types = value(mixin, "value");
        if (types instanceof List<?> list) for (Object type : list) targets.add(((Type) type).getInternalName());
        Object names = value(mixin, "targets");
        if (names instanceof List<?> list) for (Object name : list) targets.add(((String) name).replace('.', '/'));
        return targets;
    }

    private static AnnotationNode annotation(List<AnnotationNode> annotations, String descriptor) {
        if (annotations == null) return null;
        return annotations.stream().filter(annotation -> annotation.desc.equals(descriptor)).findFirst().orElse(null);
    }

    private static Object value(AnnotationNode annotation, String key) {
        if (annotation.values == null) return null;
        for (int i = 0; i < annotation.values.size(); i += 2) if (annotation.values.get(i).equals(key)) return annotation.values.get(i + 1);
        return null;
    }

    @Override
    public byte[] transform(ClassLoader loader, String className, Class<?> redefining, ProtectionDomain domain, byte[] bytes) {
        List<ClassNode> accessors = byTarget.get(className);
        if (accessors == null) return null;
        try {
            ClassNode target = new ClassNode();
            new ClassReader(bytes).accept(target, 0);
            for (ClassNode accessor : accessors) {
                if (!target.interfaces.contains(accessor.name)) target.interfaces.add(accessor.name);
                for (MethodNode method : accessor.methods) target.methods.add(implement(target, method));
            }
            ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
            target.accept(writer);
            return writer.toByteArray();
        } catch (RuntimeException error) {
            // A failed accessor is only reported, and the class loads unchanged, while Mixin stops
            // with an error.
            System.err.println("Accessor mixins on " + className + " not applied: " + error);
            return null;
        }
    }

    private static MethodNode implement(ClassNode target, MethodNode method) {
        boolean isStatic = (method.access & Opcodes.ACC_STATIC) != 0;
        MethodNode body = new MethodNode(Opcodes.ACC_PUBLIC | (isStatic ? Opcodes.ACC_STATIC : 0), method.name, method.desc, null, null);
        InsnList code = body.instructions;
        Type[] args = Type.getArgumentTypes(method.desc);
        Type result = Type.getReturnType(method.desc);
        AnnotationNode accessor = annotation(method.visibleAnnotations, ACCESSOR);
        if (accessor == null) accessor = annotation(method.invisibleAnnotations, ACCESSOR);
        if (accessor != null) {
            // The field name must be given in value, and without it the lookup ends in
            // IllegalStateException, while Mixin can infer the name from a get, set or is prefix
            // on the method name.
            String name = (String) value(accessor, "value");
            FieldNode field = target.fields.stream().filter(candidate -> candidate.name.equals(name)).findFirst()
                    .orElseThrow(() -> new IllegalStateException("No field " + name + " for " + method.name));
            boolean staticField = (field.access & Opcodes.ACC_STATIC) != 0;
            if (!staticField && !isStatic) code.add(new VarInsnNode(Opcodes.ALOAD, 0));
            if (args.length == 0) {
                code.add(new FieldInsnNode(staticField ? Opcodes.GETSTATIC : Opcodes.GETFIELD, target.name, field.name, field.desc));
                cast(code, Type.getType(field.desc), result);
                code.add(new InsnNode(result.getOpcode(Opcodes.IRETURN)));
            } else {
                // Any setter strips final from the field, while Mixin requires the accessor to be
                // marked @Mutable before it sets a final field.
                field.access &= ~Opcodes.ACC_FINAL;
                code.add(new VarInsnNode(args[0].getOpcode(Opcodes.ILOAD), isStatic ? 0 : 1));
                cast(code, args[0], Type.getType(field.desc));
                code.add(new FieldInsnNode(staticField ? Opcodes.PUTSTATIC : Opcodes.PUTFIELD, target.name, field.name, field.desc));
                code.add(new InsnNode(Opcodes.RETURN));
            }
            return body;
        }
        AnnotationNode invoker = annotation(method.visibleAnnotations, INVOKER);
        if (invoker == null) invoker = annotation(method.invisibleAnnotations, INVOKER);
        // As with accessors, the method name must be given, while Mixin can infer it from a call
        // or invoke prefix.
        String name = (String) value(invoker, "value");
        MethodNode called = target.methods.stream().filter(candidate -> candidate.name.equals(name) && candidate.desc.equals(method.desc)).findFirst()
                .orElseGet(() -> target.methods.stream().filter(candidate -> candidate.name.equals(name)
                        && Type.getArgumentTypes(candidate.desc).length == args.length).findFirst()
                        .orElseThrow(() -> new IllegalStateException("No method " + name + " for " + method.name)));
        boolean staticCall = (called.access & Opcodes.ACC_STATIC) != 0;
        if (!staticCall) code.add(new VarInsnNode(Opcodes.ALOAD, 0));
        Type[] calledArgs = Type.getArgumentTypes(called.desc);
        int slot = isStatic ? 0 : 1;
        for (int i = 0; i < args.length; i++) {
            code.add(new VarInsnNode(args[i].getOpcode(Opcodes.ILOAD), slot));
            cast(code, args[i], calledArgs[i]);
            slot += args[i].getSize();
        }
        boolean isInterface = (target.access & Opcodes.ACC_INTERFACE) != 0;
        code.add(new MethodInsnNode(staticCall ? Opcodes.INVOKESTATIC : isInterface ? Opcodes.INVOKEINTERFACE : Opcodes.INVOKEVIRTUAL,
                target.name, called.name, called.desc, isInterface));
        cast(code, Type.getReturnType(called.desc), result);
        code.add(new InsnNode(result.getOpcode(Opcodes.IRETURN)));
        return body;
    }

    // A reference passed where another reference type is declared is checked as that type.
    private static void cast(InsnList code, Type from, Type to) {
        if (to.getSort() == Type.OBJECT || to.getSort() == Type.ARRAY) {
            if (!from.equals(to)) code.add(new TypeInsnNode(Opcodes.CHECKCAST, to.getInternalName()));
        }
    }
}

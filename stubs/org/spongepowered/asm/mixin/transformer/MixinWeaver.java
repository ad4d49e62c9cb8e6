// Stand-in for Mixin's runtime transformer: weaves the mod's mixins into the stand-in classes at build time, with ASM.
package org.spongepowered.asm.mixin.transformer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Handle;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.IincInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.InvokeDynamicInsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.LocalVariableNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.MultiANewArrayInsnNode;
import org.objectweb.asm.tree.TryCatchBlockNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * Applies the mixins that {@code fabric.mod.json} names to the class files of a classes directory
 * ({@code MixinWeaver target/classes}). Every mixin is woven in memory first; the changed class files are
 * written only once all of them applied. A woven class records the mixins applied to it, so a second run
 * over the same classes changes nothing.
 */
public final class MixinWeaver implements Opcodes {
    private static final String PKG = "Lorg/spongepowered/asm/mixin/";
    private static final String MIXIN = PKG + "Mixin;";
    private static final String SHADOW = PKG + "Shadow;";
    private static final String UNIQUE = PKG + "Unique;";
    private static final String FINAL = PKG + "Final;";
    private static final String INJECT = PKG + "injection/Inject;";
    private static final String REDIRECT = PKG + "injection/Redirect;";
    private static final String MODIFY_VARIABLE = PKG + "injection/ModifyVariable;";
    private static final String CI = "org/spongepowered/asm/mixin/injection/callback/CallbackInfo";
    private static final String CIR = "org/spongepowered/asm/mixin/injection/callback/CallbackInfoReturnable";
    private static final String APPLIED = Type.getDescriptor(Applied.class);
    private static final String[] WRAPPERS =
            {null, "Boolean", "Character", "Byte", "Short", "Integer", "Float", "Long", "Double"};

    /** Put on a woven class: the mixins applied to it. */
    @Retention(RetentionPolicy.CLASS)
    @interface Applied {
        String[] value();
    }

    private final Path dir;
    /** The class files read so far (targets, and classes javac made for mixins), by internal name. */
    private final Map<String, ClassNode> classes = new HashMap<>();
    private final Set<String> changed = new LinkedHashSet<>();
    /** Returns the weaver added, which RETURN and TAIL leave out. */
    private final Set<AbstractInsnNode> generated = Collections.newSetFromMap(new IdentityHashMap<>());
    /** The end of the code injected at a method's HEAD so far, so that the next HEAD injection runs after it. */
    private final Map<MethodNode, AbstractInsnNode> headEnd = new IdentityHashMap<>();
    /** Super class and interface flag of the classes met while computing frames. */
    private final Map<String, String[]> headers = new HashMap<>();

    private MixinWeaver(Path dir) {
        this.dir = dir;
    }

    public static void main(String[] args) {
        if (args.length != 1) {
            throw new IllegalArgumentException("usage: MixinWeaver <classes directory>");
        }
        new MixinWeaver(Path.of(args[0])).run();
    }

    /**
     * Unlike Mixin, which transforms each target class as it is loaded at runtime, this weaver
     * rewrites class files on disk. It always applies both the "mixins" and the "client" lists of
     * each config, and never reads a "server" list, which Mixin does read.
     */
    private void run() {
        JsonObject mod = readJson("fabric.mod.json");
        for (JsonElement config : mod.has("mixins") ? mod.getAsJsonArray("mixins") : List.<JsonElement>of()) {
            JsonObject json = readJson(config.getAsString());
            String pkg = json.get("package").getAsString();
            for (String list : List.of("mixins", "client")) {
                for (JsonElement name : json.has(list) ? json.getAsJsonArray(list) : List.<JsonElement>of()) {
                    apply(pkg + "." + name.getAsString());
                }
            }
        }
        for (String name : changed) {
            ClassWriter writer = new FrameWriter();
            classes.get(name).accept(writer);
            try {
                Files.write(dir.resolve(name + ".class"), writer.toByteArray());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    private void apply(String mixinName) {
        Path file = dir.resolve(mixinName.replace('.', '/') + ".class");
        if (!Files.isRegularFile(file)) {
            throw new IllegalStateException("Mixin " + mixinName + " could not be applied: no class file " + file);
        }
        AnnotationNode annotation = find(read(file).invisibleAnnotations, MIXIN);
        if (annotation == null) {
            throw new IllegalStateException("Mixin " + mixinName + " could not be applied: it has no @Mixin");
        }
        for (Type target : MixinWeaver.<Type>list(annotation, "value")) {
            ClassNode node = load(target.getInternalName());
            if (node == null) {
                throw new IllegalStateException("Mixin " + mixinName + " could not be applied: its target class "
                        + target.getClassName() + " is not in " + dir);
            }
            new Application(mixinName, read(file), node).apply(); // a fresh copy of the mixin for each target
        }
    }

    /** One mixin woven into one target class. */
    private final class Application {
        private final String mixinName;
        private final ClassNode mixin;
        private final ClassNode target;
        /** New names of the mixin's synthetic methods whose name the target already uses, by old name + desc. */
        private final Map<String, String> renames = new HashMap<>();
        private final List<MethodNode> added = new ArrayList<>();

        Application(String mixinName, ClassNode mixin, ClassNode target) {
            this.mixinName = mixinName;
            this.mixin = mixin;
            this.target = target;
        }

        private IllegalStateException fail(String what) {
            return new IllegalStateException("Mixin " + mixinName + " could not be applied to "
                    + target.name.replace('/', '.') + ": " + what);
        }

        void apply() {
            AnnotationNode applied = find(target.invisibleAnnotations, APPLIED);
            if (applied != null && list(applied, "value").contains(mixinName)) {
                return;
            }
            // Mixin lets a mixin extend its target's superclass and implement interfaces, which it
            // then adds to the target; both are rejected here.
            if (!mixin.superName.equals("java/lang/Object") || !mixin.interfaces.isEmpty()) {
                throw fail("a mixin that extends a class or implements an interface is not supported");
            }
            if ((target.access & ACC_INTERFACE) != 0) {
                throw fail("an interface target is not supported");
            }
            checkAnnotations(mixin.visibleAnnotations, mixin.invisibleAnnotations, List.of(MIXIN), "the class");
            publishSyntheticClasses();
            mergeFields();
            MethodNode constructor = null;
            Map<MethodNode, AnnotationNode> injectors = new LinkedHashMap<>();
            for (MethodNode method : mixin.methods) {
                String where = "method " + method.name + method.desc;
                if (method.name.equals("<clinit>")) {
                    // Mixin merges a mixin's static initializer into the target's; here any static
                    // initializer fails.
                    throw fail("a static initializer is not supported (static fields must be constants or unset)");
                } else if (method.name.equals("<init>")) {
                    if (!method.desc.equals("()V")) {
                        throw fail("a constructor with arguments is not supported");
                    }
                    constructor = method;
                    continue;
                } else if ((method.access & ACC_ABSTRACT) != 0) {
                    // Mixin accepts abstract mixin classes whose abstract methods are @Shadow
                    // methods of the target; here abstract methods fail, and @Shadow is allowed
                    // only on fields.
                    throw fail("abstract " + where + " is not supported");
                }
                checkAnnotations(method.visibleAnnotations, method.invisibleAnnotations,
                        List.of(UNIQUE, INJECT, REDIRECT, MODIFY_VARIABLE), where);
                for (String kind : List.of(INJECT, REDIRECT, MODIFY_VARIABLE)) {
                    if (find(method.invisibleAnnotations, kind) != null) {
                        injectors.put(method, find(method.invisibleAnnotations, kind));
                    }
                }
                String desc = desc(method.desc);
                if (method(method.name, desc) != null) {
                    if ((method.access & ACC_SYNTHETIC) == 0) {
                        throw fail(where + " already exists in the target");
                    }
                    String name = method.name;
                    for (int i = 1; method(name, desc) != null; i++) {
                        name = method.name + "$" + i;
                    }
                    renames.put(method.name + method.desc, name);
                }
                added.add(method);
            }
            for (MethodNode method : added) {
                method.name = renames.getOrDefault(method.name + method.desc, method.name);
                method.desc = desc(method.desc);
                method.signature = desc(method.signature);
                method.invisibleAnnotations = null;
                remapCode(method);
                target.methods.add(method);
            }
            if (constructor != null) {
                remapCode(constructor);
                insertInitializers(constructor);
            }
            injectors.forEach((handler, injector) -> {
                if (injector.desc.equals(INJECT)) {
                    inject(handler, injector);
                } else if (injector.desc.equals(REDIRECT)) {
                    redirect(handler, injector);
                } else {
                    modifyVariable(handler, injector);
                }
            });
            if (applied == null) {
                applied = new AnnotationNode(APPLIED);
                applied.values = new ArrayList<>(List.of("value", new ArrayList<String>()));
                target.invisibleAnnotations = target.invisibleAnnotations == null
                        ? new ArrayList<>() : target.invisibleAnnotations;
                target.invisibleAnnotations.add(applied);
            }
            list(applied, "value").add(mixinName);
            changed.add(target.name);
        }

        private void checkAnnotations(List<AnnotationNode> visible, List<AnnotationNode> invisible,
                List<String> allowed, String where) {
            for (List<AnnotationNode> annotations : Arrays.asList(visible, invisible)) {
                for (AnnotationNode a : annotations == null ? List.<AnnotationNode>of() : annotations) {
                    if (a.desc.startsWith(PKG) && !allowed.contains(a.desc)) {
                        throw fail("@" + Type.getType(a.desc).getClassName() + " on " + where + " is not supported");
                    }
                }
            }
        }

        /**
         * javac gives an enum switch in a mixin a package-private synthetic class holding the switch map;
         * the target lives in another package, so that class and its fields are made public.
         */
        private void publishSyntheticClasses() {
            for (String name : mixin.innerClasses.stream().map(i -> i.name).toList()) {
                if (!name.startsWith(mixin.name + "$")) {
                    continue; // a class nested elsewhere that the mixin uses
                }
                ClassNode node = load(name);
                if (node == null || (node.access & ACC_SYNTHETIC) == 0) {
                    throw fail("nested class " + name.replace('/', '.') + " is not supported");
                }
                if ((node.access & ACC_PUBLIC) == 0
                        || node.fields.stream().anyMatch(f -> (f.access & ACC_PUBLIC) == 0)) {
                    node.access = publicAccess(node.access);
                    node.fields.forEach(f -> f.access = publicAccess(f.access));
                    node.innerClasses.stream().filter(i -> i.name.equals(name))
                            .forEach(i -> i.access = publicAccess(i.access));
                    changed.add(name);
                }
            }
        }

        /** @Shadow fields must be the target's own; the others (@Unique or not annotated) are added to it. */
        private void mergeFields() {
            for (FieldNode field : mixin.fields) {
                String where = "field " + field.name;
                checkAnnotations(field.visibleAnnotations, field.invisibleAnnotations,
                        List.of(SHADOW, UNIQUE, FINAL), where);
                FieldNode own = target.fields.stream().filter(f -> f.name.equals(field.name)).findFirst().orElse(null);
                if (find(field.invisibleAnnotations, SHADOW) != null) {
                    if (own == null || !own.desc.equals(desc(field.desc))
                            || ((own.access ^ field.access) & ACC_STATIC) != 0) {
                        throw fail("the target has no field " + Type.getType(field.desc).getClassName() + " "
                                + field.name + " for the @Shadow field");
                    }
                } else if (own != null) {
                    throw fail(where + " already exists in the target");
                } else {
                    field.desc = desc(field.desc);
                    field.signature = desc(field.signature);
                    field.invisibleAnnotations = null;
                    target.fields.add(field);
                }
            }
        }

        /** Copies the field initializers of the mixin's constructor after the super(...) call of the target's. */
        private void insertInitializers(MethodNode constructor) {
            AbstractInsnNode last = constructor.instructions.getLast();
            while (last.getOpcode() != RETURN) {
                last = last.getPrevious();
            }
            List<AbstractInsnNode> initializers = new ArrayList<>();
            for (AbstractInsnNode in = thisInitCall(constructor).getNext(); in != last; in = in.getNext()) {
                initializers.add(in);
            }
            if (initializers.stream().allMatch(in -> in.getOpcode() < 0)) {
                return; // only labels and line numbers
            }
            if (!constructor.tryCatchBlocks.isEmpty()) {
                throw fail("a try/catch in a field initializer is not supported");
            }
            for (MethodNode method : target.methods) {
                if (!method.name.equals("<init>")) {
                    continue;
                }
                MethodInsnNode call = thisInitCall(method);
                if (call == null) {
                    throw fail("constructor " + method.desc + " of the target calls neither super(...) nor this(...)");
                } else if (call.owner.equals(target.name)) {
                    continue; // this(...): the constructor called runs the initializers
                }
                Map<LabelNode, LabelNode> labels = new HashMap<>();
                constructor.instructions.forEach(in -> {
                    if (in instanceof LabelNode label) {
                        labels.put(label, new LabelNode());
                    }
                });
                int shift = method.maxLocals - 1; // the initializers' own locals go after the constructor's
                InsnList copy = new InsnList();
                for (AbstractInsnNode in : initializers) {
                    AbstractInsnNode clone = in.clone(labels);
                    if (clone instanceof VarInsnNode v && v.var > 0) {
                        v.var += shift;
                    } else if (clone instanceof IincInsnNode v) {
                        v.var += shift;
                    }
                    copy.add(clone);
                }
                method.maxLocals += constructor.maxLocals;
                method.instructions.insert(call, copy);
            }
        }

        private void inject(MethodNode handler, AnnotationNode injector) {
            boolean cancellable = value(injector, "cancellable", false);
            Type[] handlerArgs = Type.getArgumentTypes(handler.desc);
            for (String spec : MixinWeaver.<String>list(injector, "method")) {
                MethodNode method = targetMethod(spec, handler, true, m -> Arrays.equals(callbackArgs(m), handlerArgs));
                Type[] expected = callbackArgs(method);
                // Mixin also accepts a handler that takes only the callback info and leaves out
                // the target's arguments; here the handler must take all of them.
                if (!handler.desc.equals(Type.getMethodDescriptor(Type.VOID_TYPE, expected))) {
                    throw fail("@Inject handler " + handler.name + handler.desc + " does not fit " + method.name
                            + method.desc + ": expected " + Type.getMethodDescriptor(Type.VOID_TYPE, expected));
                }
                for (AnnotationNode at : MixinWeaver.<AnnotationNode>list(injector, "at")) {
                    String point = value(at, "value", "");
                    List<AbstractInsnNode> returns = new ArrayList<>();
                    for (AbstractInsnNode in : method.instructions) {
                        if (in.getOpcode() >= IRETURN && in.getOpcode() <= RETURN && !generated.contains(in)) {
                            returns.add(in);
                        }
                    }
                    if (point.equals("HEAD")) {
                        insertHead(method, callback(method, handler, cancellable, false));
                    } else if (point.equals("RETURN") || point.equals("TAIL")) {
                        if (returns.isEmpty()) {
                            throw fail("@At(\"" + point + "\"): " + method.name + method.desc + " never returns");
                        }
                        if (point.equals("TAIL")) {
                            returns = returns.subList(returns.size() - 1, returns.size());
                        }
                        for (AbstractInsnNode ret : returns) {
                            method.instructions.insertBefore(ret, callback(method, handler, cancellable, true));
                        }
                    } else {
                        // Mixin's @Inject also takes INVOKE, FIELD and other injection points;
                        // only HEAD, RETURN and TAIL are handled here.
                        throw fail("@At(\"" + point + "\") is not supported for @Inject (handler "
                                + handler.name + ")");
                    }
                }
            }
        }

        /** What an @Inject handler into the method takes: the method's arguments, then the callback info. */
        private Type[] callbackArgs(MethodNode method) {
            Type[] args = Type.getArgumentTypes(method.desc);
            Type[] result = Arrays.copyOf(args, args.length + 1);
            result[args.length] = Type.getObjectType(Type.getReturnType(method.desc).getSort() == Type.VOID ? CI : CIR);
            return result;
        }

        /**
         * Calls the handler with the method's arguments and a new callback info, and returns if the handler
         * cancelled it. At a return, the value about to be returned is kept in a local and given to the
         * CallbackInfoReturnable, which hands back the value to return if cancelled.
         */
        private InsnList callback(MethodNode method, MethodNode handler, boolean cancellable, boolean atReturn) {
            Type returnType = Type.getReturnType(method.desc);
            boolean isVoid = returnType.getSort() == Type.VOID;
            InsnList code = new InsnList();
            int value = atReturn && !isVoid ? newLocal(method, returnType) : -1;
            if (value >= 0) {
                code.add(new VarInsnNode(returnType.getOpcode(ISTORE), value));
            }
            code.add(new VarInsnNode(ALOAD, 0));
            loadArgs(code, method);
            code.add(new TypeInsnNode(NEW, isVoid ? CI : CIR));
            code.add(new InsnNode(DUP));
            code.add(new LdcInsnNode(method.name));
            code.add(new InsnNode(cancellable ? ICONST_1 : ICONST_0));
            if (isVoid) {
                code.add(new MethodInsnNode(INVOKESPECIAL, CI, "<init>", "(Ljava/lang/String;Z)V"));
            } else {
                if (value >= 0) {
                    code.add(new VarInsnNode(returnType.getOpcode(ILOAD), value));
                    box(code, returnType);
                } else {
                    code.add(new InsnNode(ACONST_NULL));
                }
                code.add(new MethodInsnNode(INVOKESPECIAL, CIR, "<init>", "(Ljava/lang/String;ZLjava/lang/Object;)V"));
            }
            int info = cancellable ? newLocal(method, Type.getObjectType(CI)) : -1;
            if (cancellable) {
                code.add(new InsnNode(DUP));
                code.add(new VarInsnNode(ASTORE, info));
            }
            code.add(call(handler));
            if (cancellable) {
                LabelNode go = new LabelNode();
                code.add(new VarInsnNode(ALOAD, info));
                code.add(new MethodInsnNode(INVOKEVIRTUAL, CI, "isCancelled", "()Z"));
                code.add(new JumpInsnNode(IFEQ, go));
                if (!isVoid) {
                    code.add(new VarInsnNode(ALOAD, info));
                    code.add(new MethodInsnNode(INVOKEVIRTUAL, CIR, "getReturnValue", "()Ljava/lang/Object;"));
                    unbox(code, returnType);
                }
                AbstractInsnNode ret = new InsnNode(returnType.getOpcode(IRETURN));
                generated.add(ret);
                code.add(ret);
                code.add(go);
            }
            if (value >= 0) {
                code.add(new VarInsnNode(returnType.getOpcode(ILOAD), value));
            }
            return code;
        }

        private void redirect(MethodNode handler, AnnotationNode injector) {
            AnnotationNode at = value(injector, "at", null);
            String point = value(at, "value", "");
            // Mixin's @Redirect can also replace field accesses and object creation; only method
            // calls can be redirected here.
            if (!point.equals("INVOKE")) {
                throw fail("@At(\"" + point + "\") is not supported for @Redirect (handler " + handler.name + ")");
            }
            String spec = value(at, "target", "");
            int semi = spec.indexOf(';');
            int paren = spec.indexOf('(');
            if (!spec.startsWith("L") || semi < 0 || paren < semi) {
                throw fail("@Redirect target \"" + spec + "\" is not of the form Lowner;name(arguments)result");
            }
            String owner = spec.substring(1, semi);
            String name = spec.substring(semi + 1, paren);
            String desc = spec.substring(paren);
            Predicate<AbstractInsnNode> matches = in -> in instanceof MethodInsnNode m
                    && m.owner.equals(owner) && m.name.equals(name) && m.desc.equals(desc);
            int require = value(injector, "require", -1);
            require = require < 0 ? 1 : require;
            int found = 0;
            for (String methodSpec : MixinWeaver.<String>list(injector, "method")) {
                MethodNode method = targetMethod(methodSpec, handler, require > 0,
                        m -> Arrays.stream(m.instructions.toArray()).anyMatch(matches));
                for (AbstractInsnNode in : method == null ? new AbstractInsnNode[0] : method.instructions.toArray()) {
                    if (!matches.test(in)) {
                        continue;
                    }
                    List<Type> args = new ArrayList<>(Arrays.asList(Type.getArgumentTypes(desc)));
                    if (in.getOpcode() != INVOKESTATIC) {
                        args.add(0, Type.getObjectType(owner));
                    }
                    String expected = Type.getMethodDescriptor(Type.getReturnType(desc), args.toArray(new Type[0]));
                    if (!handler.desc.equals(expected)) {
                        throw fail("@Redirect handler " + handler.name + handler.desc + " does not fit the call to "
                                + spec + ": expected " + expected);
                    }
                    // The receiver and arguments go to fresh locals, so that this can go under them.
                    int[] locals = args.stream().mapToInt(t -> newLocal(method, t)).toArray();
                    InsnList code = new InsnList();
                    for (int i = args.size() - 1; i >= 0; i--) {
                        code.add(new VarInsnNode(args.get(i).getOpcode(ISTORE), locals[i]));
                    }
                    code.add(new VarInsnNode(ALOAD, 0));
                    for (int i = 0; i < args.size(); i++) {
                        code.add(new VarInsnNode(args.get(i).getOpcode(ILOAD), locals[i]));
                    }
                    code.add(call(handler));
                    method.instructions.insertBefore(in, code);
                    method.instructions.remove(in);
                    found++;
                }
            }
            if (found < require) {
                throw fail("@Redirect handler " + handler.name + " found " + found + " call(s) to " + spec
                        + " where " + require + " are required");
            }
        }

        private void modifyVariable(MethodNode handler, AnnotationNode injector) {
            String point = value(value(injector, "at", null), "value", "");
            // Mixin's @ModifyVariable can pick any local by ordinal, index or name at many
            // injection points; here it only replaces the first argument of the handler's type, at
            // HEAD.
            if (!point.equals("HEAD") || !value(injector, "argsOnly", false)) {
                throw fail("@ModifyVariable handler " + handler.name + " must be at HEAD with argsOnly = true");
            }
            Type type = Type.getReturnType(handler.desc);
            if (!handler.desc.equals(Type.getMethodDescriptor(type, type))) {
                throw fail("@ModifyVariable handler " + handler.name + handler.desc + " must take and return one type");
            }
            for (String spec : MixinWeaver.<String>list(injector, "method")) {
                MethodNode method = targetMethod(spec, handler, true,
                        m -> Arrays.asList(Type.getArgumentTypes(m.desc)).contains(type));
                Type[] args = Type.getArgumentTypes(method.desc);
                int slot = 1;
                int i = 0;
                for (; i < args.length && !args[i].equals(type); i++) {
                    slot += args[i].getSize();
                }
                if (i == args.length) {
                    throw fail("@ModifyVariable: " + method.name + method.desc + " has no argument of type "
                            + type.getClassName());
                }
                InsnList code = new InsnList();
                code.add(new VarInsnNode(ALOAD, 0));
                code.add(new VarInsnNode(type.getOpcode(ILOAD), slot));
                code.add(call(handler));
                code.add(new VarInsnNode(type.getOpcode(ISTORE), slot));
                insertHead(method, code);
            }
        }

        /**
         * The target method that a {@code method} value ({@code name} or {@code name(desc)result}) names. Of
         * several overloads, the one that fits the handler. Null if there is none and it is not required.
         */
        private MethodNode targetMethod(String spec, MethodNode handler, boolean required, Predicate<MethodNode> fits) {
            int paren = spec.indexOf('(');
            String name = paren < 0 ? spec : spec.substring(0, paren);
            List<MethodNode> found = target.methods.stream().filter(m -> !added.contains(m) && m.name.equals(name)
                    && (paren < 0 || m.desc.equals(spec.substring(paren)))).toList();
            int overloads = found.size();
            if (overloads > 1) {
                found = found.stream().filter(fits).toList();
            }
            if (found.size() > 1) {
                throw fail("target method " + spec + " of handler " + handler.name + " is ambiguous");
            } else if (found.isEmpty()) {
                if (required) {
                    throw fail("target method " + spec + " of handler " + handler.name
                            + (overloads == 0 ? " not found" : ": none of its " + overloads + " overloads fits"));
                }
                return null;
            }
            MethodNode method = found.get(0);
            // Mixin injects into static methods through static handlers, and into constructors;
            // both fail here.
            if ((method.access & ACC_STATIC) != 0 || (handler.access & ACC_STATIC) != 0 || name.equals("<init>")) {
                throw fail("handler " + handler.name
                        + ": static handlers, static targets and constructors are not supported");
            }
            return method;
        }

        private void insertHead(MethodNode method, InsnList code) {
            AbstractInsnNode end = code.getLast();
            if (headEnd.containsKey(method)) {
                method.instructions.insert(headEnd.get(method), code);
            } else {
                method.instructions.insert(code);
            }
            headEnd.put(method, end);
        }

        private MethodInsnNode call(MethodNode handler) {
            int opcode = (handler.access & ACC_PRIVATE) != 0 ? INVOKESPECIAL : INVOKEVIRTUAL;
            return new MethodInsnNode(opcode, target.name, handler.name, handler.desc, false);
        }

        private MethodNode method(String name, String desc) {
            return target.methods.stream().filter(m -> m.name.equals(name) && m.desc.equals(desc))
                    .findFirst().orElse(null);
        }

        /** Points every reference to the mixin class in a method's code at the target. */
        private void remapCode(MethodNode method) {
            for (AbstractInsnNode in : method.instructions) {
                if (in instanceof FieldInsnNode f) {
                    f.owner = name(f.owner);
                    f.desc = desc(f.desc);
                } else if (in instanceof MethodInsnNode m) {
                    m.name = m.owner.equals(mixin.name) ? renames.getOrDefault(m.name + m.desc, m.name) : m.name;
                    m.owner = name(m.owner);
                    m.desc = desc(m.desc);
                } else if (in instanceof TypeInsnNode t) {
                    t.desc = name(t.desc);
                } else if (in instanceof LdcInsnNode l) {
                    l.cst = constant(l.cst);
                } else if (in instanceof MultiANewArrayInsnNode a) {
                    a.desc = desc(a.desc);
                } else if (in instanceof InvokeDynamicInsnNode d) {
                    d.desc = desc(d.desc);
                    d.bsm = (Handle) constant(d.bsm);
                    d.bsmArgs = Arrays.stream(d.bsmArgs).map(this::constant).toArray();
                }
            }
            for (TryCatchBlockNode block : method.tryCatchBlocks) {
                block.type = name(block.type);
            }
            if (method.localVariables != null) {
                for (LocalVariableNode local : method.localVariables) {
                    local.desc = desc(local.desc);
                    local.signature = desc(local.signature);
                }
            }
        }

        private Object constant(Object value) {
            if (value instanceof Type type) {
                return Type.getType(desc(type.getDescriptor()));
            } else if (value instanceof Handle h) {
                String name = h.getOwner().equals(mixin.name)
                        ? renames.getOrDefault(h.getName() + h.getDesc(), h.getName()) : h.getName();
                return new Handle(h.getTag(), name(h.getOwner()), name, desc(h.getDesc()), h.isInterface());
            }
            return value;
        }

        private String name(String internalName) {
            return internalName == null ? null : internalName.equals(mixin.name) ? target.name
                    : internalName.startsWith("[") ? desc(internalName) : internalName;
        }

        private String desc(String descriptor) {
            return descriptor == null ? null : descriptor.replace("L" + mixin.name + ";", "L" + target.name + ";");
        }
    }

    /** The call that initializes {@code this} in a constructor: the first <init> call not paired with a new. */
    private static MethodInsnNode thisInitCall(MethodNode constructor) {
        int pending = 0;
        for (AbstractInsnNode in : constructor.instructions) {
            if (in.getOpcode() == NEW) {
                pending++;
            } else if (in instanceof MethodInsnNode m && m.getOpcode() == INVOKESPECIAL && m.name.equals("<init>")) {
                if (pending == 0) {
                    return m;
                }
                pending--;
            }
        }
        return null;
    }

    private static int newLocal(MethodNode method, Type type) {
        int index = method.maxLocals;
        method.maxLocals += type.getSize();
        return index;
    }

    private static void loadArgs(InsnList code, MethodNode method) {
        int slot = 1;
        for (Type arg : Type.getArgumentTypes(method.desc)) {
            code.add(new VarInsnNode(arg.getOpcode(ILOAD), slot));
            slot += arg.getSize();
        }
    }

    private static void box(InsnList code, Type type) {
        if (type.getSort() <= Type.DOUBLE) {
            String wrapper = "java/lang/" + WRAPPERS[type.getSort()];
            String desc = "(" + type.getDescriptor() + ")L" + wrapper + ";";
            code.add(new MethodInsnNode(INVOKESTATIC, wrapper, "valueOf", desc));
        }
    }

    private static void unbox(InsnList code, Type type) {
        if (type.getSort() <= Type.DOUBLE) {
            String wrapper = "java/lang/" + WRAPPERS[type.getSort()];
            code.add(new TypeInsnNode(CHECKCAST, wrapper));
            String desc = "()" + type.getDescriptor();
            code.add(new MethodInsnNode(INVOKEVIRTUAL, wrapper, type.getClassName() + "Value", desc));
        } else if (!type.getInternalName().equals("java/lang/Object")) {
            code.add(new TypeInsnNode(CHECKCAST, type.getInternalName()));
        }
    }

    private static int publicAccess(int access) {
        return (access & ~(ACC_PRIVATE | ACC_PROTECTED)) | ACC_PUBLIC;
    }

    private static AnnotationNode find(List<AnnotationNode> annotations, String desc) {
        return annotations == null ? null
                : annotations.stream().filter(a -> a.desc.equals(desc)).findFirst().orElse(null);
    }

    @SuppressWarnings("unchecked")
    private static <T> T value(AnnotationNode annotation, String key, T fallback) {
        List<Object> values = annotation == null || annotation.values == null ? List.of() : annotation.values;
        for (int i = 0; i < values.size(); i += 2) {
            if (values.get(i).equals(key)) {
                return (T) values.get(i + 1);
            }
        }
        return fallback;
    }

    private static <T> List<T> list(AnnotationNode annotation, String key) {
        return value(annotation, key, List.of());
    }

    private ClassNode load(String internalName) {
        if (!classes.containsKey(internalName)) {
            Path file = dir.resolve(internalName + ".class");
            classes.put(internalName, Files.isRegularFile(file) ? read(file) : null);
        }
        return classes.get(internalName);
    }

    private static ClassNode read(Path file) {
        ClassNode node = new ClassNode();
        new ClassReader(bytes(file)).accept(node, ClassReader.SKIP_FRAMES); // frames are recomputed on writing
        return node;
    }

    private JsonObject readJson(String name) {
        return JsonParser.parseString(new String(bytes(dir.resolve(name)), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static byte[] bytes(Path file) {
        try {
            return Files.readAllBytes(file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Computes frames with the class hierarchy read from the class files in the classes directory, or else
     * from the weaver's class path (the JDK, the libraries), without loading any class.
     */
    private final class FrameWriter extends ClassWriter {
        FrameWriter() {
            super(COMPUTE_FRAMES);
        }

        @Override
        protected String getCommonSuperClass(String type1, String type2) {
            if (header(type1)[1] != null || header(type2)[1] != null) {
                return "java/lang/Object"; // an interface
            }
            List<String> supers = new ArrayList<>();
            for (String type = type1; type != null; type = header(type)[0]) {
                supers.add(type);
            }
            for (String type = type2; type != null; type = header(type)[0]) {
                if (supers.contains(type)) {
                    return type;
                }
            }
            return "java/lang/Object";
        }

        /** The super class of a class, and "interface" or null. */
        private String[] header(String internalName) {
            return headers.computeIfAbsent(internalName, name -> {
                Path file = dir.resolve(name + ".class");
                byte[] bytes;
                if (Files.isRegularFile(file)) {
                    bytes = bytes(file);
                } else {
                    try (InputStream in = MixinWeaver.class.getClassLoader().getResourceAsStream(name + ".class")) {
                        if (in == null) {
                            throw new IllegalStateException("MixinWeaver: class " + name.replace('/', '.')
                                    + " not found while computing stack frames");
                        }
                        bytes = in.readAllBytes();
                    } catch (IOException e) {
                        throw new UncheckedIOException(e);
                    }
                }
                ClassReader reader = new ClassReader(bytes);
                boolean isInterface = (reader.getAccess() & ACC_INTERFACE) != 0;
                return new String[] {reader.getSuperName(), isInterface ? "interface" : null};
            });
        }
    }
}

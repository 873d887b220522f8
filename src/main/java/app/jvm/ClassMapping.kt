package app.jvm

import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.reflect.KClass

/**
 * Returns a Java [Class] instance corresponding to the given Kotlin class instance.
 * Primitive types are mapped to their wrapper classes.
 */
public val <T : Any> KClass<T>.javaObjectType: Class<T>
    /**
     * The cast to Class<T> is unchecked because a primitive class is swapped for its wrapper,
     * whose static type differs from T's primitive mirror.
     */
    @Suppress("UNCHECKED_CAST")
    get() = (this as ClassBasedDeclarationContainer).jClass.let { jClass ->
        if (jClass.isPrimitive) wrapperOf(jClass) else jClass
    } as Class<T>

/**
 * Outside the KClass receiver, so that `java` below names the package and not [KClass.java].
 */
private fun wrapperOf(jClass: Class<*>): Class<*> =
    // Primitive class names are the lowercase keywords, so matching on jClass.name covers
    // every JVM primitive, including void.
    when (jClass.name) {
        "boolean" -> java.lang.Boolean::class.java
        "char" -> java.lang.Character::class.java
        "byte" -> java.lang.Byte::class.java
        "short" -> java.lang.Short::class.java
        "int" -> java.lang.Integer::class.java
        "float" -> java.lang.Float::class.java
        "long" -> java.lang.Long::class.java
        "double" -> java.lang.Double::class.java
        "void" -> java.lang.Void::class.java
        else -> jClass
    }

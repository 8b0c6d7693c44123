/*
 * Reflection helpers that read field values regardless of access modifiers. Field searches walk
 * from the starting class up its superclass chain and stop before Object.
 */
package util;

import androidx.annotation.NonNull;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public final class ReflectionUtils {
  public static Object getPrimaryCpuAbi(Object obj) {
    Field targetField = null;
    // A Class argument is searched as itself rather than as java.lang.Class, so a static
    // primaryCpuAbi field on it can be read.
    if (obj instanceof Class<?>) {
      Class<?> clazz = ((Class<?>) obj);
      while (clazz != Object.class && clazz != null) {
        try {
          // The declaration nearest the starting class wins, so a subclass field hides one of the
          // same name on a superclass.
          targetField = clazz.getDeclaredField("primaryCpuAbi");
          break;
        } catch (NoSuchFieldException nsfe) {
          clazz = clazz.getSuperclass();
        }
      }
    } else {
      Class<?> clazz = obj.getClass();
      while (clazz != Object.class && clazz != null) {
        try {
          targetField = clazz.getDeclaredField("primaryCpuAbi");
          break;
        } catch (NoSuchFieldException nsfe) {
          clazz = clazz.getSuperclass();
        }
      }
    }
    // A missing field throws, whereas an access failure below returns null.
    if (targetField == null) {
      throw new IllegalArgumentException("Could not find field [" + "primaryCpuAbi" + "] on target [" + obj + "]");
    }
    if (!Modifier.isPublic(targetField.getModifiers())) {
      targetField.setAccessible(true);
    }
    try {
      return targetField.get(obj);
    } catch (IllegalAccessException ex) {
      return null;
    }
  }

  public static Object getFieldValue(Object target, Field field) {
    try {
      if (!Modifier.isPublic(field.getModifiers())) {
        field.setAccessible(true);
      }
      return field.get(target);
    } catch (IllegalAccessException ignored) {
      return null;
    }
  }

  /**
   * Matches fields by their current value, not their declared type, so fields holding null never
   * match. Unreadable fields count as null, and an error during the walk returns the fields found
   * so far.
   */
  public static @NonNull List<Field> getFieldsOfType(Object object, Class<?> type) {
    List<Field> result = new ArrayList<>();

    try {
      Class<?> clazz = object.getClass();
      while (clazz != Object.class && clazz != null) {

        for (Field field : clazz.getDeclaredFields()) {
          Object fieldValue = null;
          try {
            field.setAccessible(true);
            fieldValue = field.get(object);

          } catch (Throwable ignored) {
          }

          if (type.isInstance(fieldValue)) {
            result.add(field);
          }
        }

        clazz = clazz.getSuperclass();
      }
    } catch (Throwable ignored) {

    }

    return result;
  }
}

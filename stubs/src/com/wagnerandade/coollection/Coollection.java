// Stand-in for the Coollection library: filters a list by the value a named no-arg method
// returns for each element.
package com.wagnerandade.coollection;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class Coollection {

    private Coollection() {
    }

    public static <T> Query<T> from(List<T> list) {
        return new Query<T>(list);
    }

    /**
     * Matches values equal to the given one (null matches null).
     */
    public static Matcher eq(final Object expected) {
        return new Matcher() {
            @Override
            public boolean match(Object value) {
                return expected == null ? value == null : expected.equals(value);
            }
        };
    }

    public interface Matcher {
        boolean match(Object value);
    }

    public static final class Query<T> {

        private final List<T> items;

        private Query(List<T> items) {
            this.items = items;
        }

        /**
         * Keeps the elements for which the public no-arg method methodName returns a value the
         * matcher accepts; null elements are dropped. A method missing from an element is an
         * IllegalArgumentException.
         */
        public Query<T> where(String methodName, Matcher matcher) {
            List<T> kept = new ArrayList<T>();
            for (T item : items) {
                if (item != null && matcher.match(invoke(item, methodName)))
                    kept.add(item);
            }
            return new Query<T>(kept);
        }

        /**
         * The first element left, or null if none.
         */
        public T first() {
            return items.isEmpty() ? null : items.get(0);
        }

        private static Object invoke(Object item, String methodName) {
            try {
                Method method = item.getClass().getMethod(methodName);
                return method.invoke(item);
            } catch (NoSuchMethodException e) {
                throw new IllegalArgumentException("No method " + methodName + "() in " + item.getClass().getName(), e);
            } catch (IllegalAccessException e) {
                throw new IllegalArgumentException("Cannot call " + methodName + "() on " + item.getClass().getName(), e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            }
        }
    }
}

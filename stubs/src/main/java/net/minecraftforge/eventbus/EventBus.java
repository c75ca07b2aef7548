/*
 * Stand-in for Forge's event bus implementation (host code, not part of the mod): handlers are
 * called in the order they were registered; a handler gets every posted event assignable to its
 * single parameter type.
 */
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private record Listener(Object owner, Method method, Class<?> eventType) {
    }

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> type = statics ? (Class<?>) target : target.getClass();
        for (Method method : type.getDeclaredMethods()) {
            if (!method.isAnnotationPresent(SubscribeEvent.class)) continue;
            if (Modifier.isStatic(method.getModifiers()) != statics) continue;
            Class<?>[] parameters = method.getParameterTypes();
            if (parameters.length != 1 || !Event.class.isAssignableFrom(parameters[0])) {
                throw new IllegalArgumentException("Event handler must take one Event parameter: " + method);
            }
            method.setAccessible(true);
            listeners.add(new Listener(statics ? null : target, method, parameters[0]));
        }
    }

    @Override
    public boolean post(Event event) {
        // Listeners run in registration order with no priorities, unlike Forge, which orders
        // handlers by EventPriority.
        for (Listener listener : listeners) {
            if (!listener.eventType().isInstance(event)) continue;
            try {
                listener.method().invoke(listener.owner(), event);
            } catch (InvocationTargetException exception) {
                Throwable cause = exception.getCause();
                if (cause instanceof RuntimeException runtime) throw runtime;
                if (cause instanceof Error error) throw error;
                throw new RuntimeException(cause);
            } catch (IllegalAccessException exception) {
                throw new IllegalStateException(exception);
            }
        }
        // Always false here, unlike Forge, whose post returns whether a cancelable event was
        // cancelled.
        return false;
    }
}

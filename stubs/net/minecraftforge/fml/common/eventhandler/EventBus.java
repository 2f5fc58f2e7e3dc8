// Stand-in for the host (Minecraft 1.12.2 with Forge): not the real class, only what this mod uses.
package net.minecraftforge.fml.common.eventhandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventBus {
    private final List<Object> listeners = new CopyOnWriteArrayList<>();

    public void register(Object target) {
        if (!listeners.contains(target)) {
            listeners.add(target);
        }
    }

    public void unregister(Object target) {
        listeners.remove(target);
    }

    // Calls every @SubscribeEvent method of the registered listeners that takes this kind of event;
    // returns whether the event ended up canceled.
    public boolean post(Event event) {
        for (Object listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(SubscribeEvent.class) && method.getParameterCount() == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(listener, event);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    } catch (InvocationTargetException e) {
                        if (e.getCause() instanceof RuntimeException) {
                            throw (RuntimeException) e.getCause();
                        }
                        if (e.getCause() instanceof Error) {
                            throw (Error) e.getCause();
                        }
                        throw new IllegalStateException(e.getCause());
                    }
                }
            }
        }
        return event.isCancelable() && event.isCanceled();
    }
}

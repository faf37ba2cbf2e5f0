/*
 * Empty marker supertype; ObserverType.getHandlerClass returns only its subtypes, such as
 * LiveEventListener.
 */
package cn.zenrevik.show.event;

public interface EventObserver{

}

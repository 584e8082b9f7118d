package it.uniroma1.dis.mastro.protege.filters;

/**
 * The generic filter interface which helps to decouple GUI management logic
 * from filter management logic. In this application it is used to easily
 * manage filters defined on different entities.
 */
public interface Filter<E> {

    /**
     * The method which indicates whether the given instance should be accepted or not.
     * If this value is true the given instance will never be filtered out.
     * Otherwise, if <code>false</code> the given instance can be filtered out depending on features of specific implementations of this interface.
     * 
     * @param element an instance of the object E compared with the filter specified by this interface.
     * @return <code>true</code> if and only if the given element should be accepted, <code>false</code> otherwise.
     */
    public boolean accept(E element);

}

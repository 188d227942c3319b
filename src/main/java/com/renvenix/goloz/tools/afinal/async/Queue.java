/*
 * Collection subtype declaring queue operations: insertion, head inspection and head removal.
 */
package com.renvenix.goloz.tools.afinal.async;

import java.util.Collection;

public interface Queue<E> extends Collection<E> {

	boolean add(E object);

	E element();

	boolean offer(E object);

	E peek();

	E poll();

	E remove();
}

/*
 * Wraps a factory as a zero-argument function, so that each call builds a new DefaultExecutor
 * bound to that factory.
 */
package es.dratetor.tiivii.nav.menu.store

import kotlin.jvm.internal.FunctionReferenceImpl

// Reference to the DefaultExecutor constructor of the given factory.
internal class DefaultExecutorReference(
  factory: MenuStoreFactory) : FunctionReferenceImpl(0, factory,
    MenuStoreFactory.DefaultExecutor::class.java, "<init>",
    "<init>(Les/dratetor/tiivii/nav/menu/store/MenuStoreFactory;)V", 0),
    Function0<MenuStoreFactory.DefaultExecutor> {
  /**
   * The receiver is the factory given to the constructor, so the cast holds on every call.
   */
  override fun invoke(): MenuStoreFactory.DefaultExecutor = (this.receiver as MenuStoreFactory).DefaultExecutor()
}

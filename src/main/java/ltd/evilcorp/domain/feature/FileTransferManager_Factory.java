/*
 * Builds FileTransferManager objects for dependency injection from seven providers: a coroutine
 * scope, an Android Context, a ContentResolver, the contact, message and file transfer
 * repositories, and Tox. create() wraps the providers in a factory. get() resolves each one at
 * call time and forwards the results to newInstance, which simply invokes the constructor. Nothing
 * is cached, so each get() call yields a new manager.
 */
package ltd.evilcorp.domain.feature;

import android.content.ContentResolver;
import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

import ltd.evilcorp.core.repository.ContactRepository;
import ltd.evilcorp.core.repository.FileTransferRepository;
import ltd.evilcorp.core.repository.MessageRepository;
import ltd.evilcorp.domain.tox.Tox;

public final class FileTransferManager_Factory implements Factory<FileTransferManager> {
  private final Provider<CoroutineScope> scopeProvider;

  private final Provider<Context> contextProvider;

  /**
   * The ContentResolver arrives as its own injected dependency and is not taken from the Context
   * inside this factory.
   */
  private final Provider<ContentResolver> resolverProvider;

  private final Provider<ContactRepository> contactRepositoryProvider;

  private final Provider<MessageRepository> messageRepositoryProvider;

  private final Provider<FileTransferRepository> fileTransferRepositoryProvider;

  private final Provider<Tox> toxProvider;

  public FileTransferManager_Factory(Provider<CoroutineScope> scopeProvider,
      Provider<Context> contextProvider, Provider<ContentResolver> resolverProvider,
      Provider<ContactRepository> contactRepositoryProvider,
      Provider<MessageRepository> messageRepositoryProvider,
      Provider<FileTransferRepository> fileTransferRepositoryProvider, Provider<Tox> toxProvider) {
    this.scopeProvider = scopeProvider;
    this.contextProvider = contextProvider;
    this.resolverProvider = resolverProvider;
    this.contactRepositoryProvider = contactRepositoryProvider;
    this.messageRepositoryProvider = messageRepositoryProvider;
    this.fileTransferRepositoryProvider = fileTransferRepositoryProvider;
    this.toxProvider = toxProvider;
  }

  /**
   * The seven providers are read in the same order in which the FileTransferManager constructor
   * declares its parameters. Adding or removing a constructor parameter means updating the fields,
   * this factory's constructor, create() and newInstance together.
   */
  @Override
  public FileTransferManager get() {
    return newInstance(scopeProvider.get(), contextProvider.get(), resolverProvider.get(), contactRepositoryProvider.get(), messageRepositoryProvider.get(), fileTransferRepositoryProvider.get(), toxProvider.get());
  }

  public static FileTransferManager_Factory create(Provider<CoroutineScope> scopeProvider,
      Provider<Context> contextProvider, Provider<ContentResolver> resolverProvider,
      Provider<ContactRepository> contactRepositoryProvider,
      Provider<MessageRepository> messageRepositoryProvider,
      Provider<FileTransferRepository> fileTransferRepositoryProvider, Provider<Tox> toxProvider) {
    return new FileTransferManager_Factory(scopeProvider, contextProvider, resolverProvider, contactRepositoryProvider, messageRepositoryProvider, fileTransferRepositoryProvider, toxProvider);
  }

  /**
   * This method is static, so callers that already hold resolved objects can build a manager
   * without creating provider wrappers.
   */
  public static FileTransferManager newInstance(CoroutineScope scope, Context context,
      ContentResolver resolver, ContactRepository contactRepository,
      MessageRepository messageRepository, FileTransferRepository fileTransferRepository, Tox tox) {
    return new FileTransferManager(scope, context, resolver, contactRepository, messageRepository, fileTransferRepository, tox);
  }
}

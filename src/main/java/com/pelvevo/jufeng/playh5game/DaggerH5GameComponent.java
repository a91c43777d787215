package com.pelvevo.jufeng.playh5game;

import dagger.internal.Preconditions;

/**
 * Written by hand in the form of Dagger's generated component (no annotation processing in this
 * build). Holds no scoped state: each injection calls the module methods again.
 */
public final class DaggerH5GameComponent implements H5GameComponent {
  private H5GameModule h5GameModule;

  private DaggerH5GameComponent(Builder builder) {
    this.h5GameModule = builder.h5GameModule;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public void inject(PlayH5GameActivity activity) {
    injectPlayH5GameActivity(activity);
  }

  private PlayH5GameActivity injectPlayH5GameActivity(PlayH5GameActivity instance) {
    PlayH5GameActivity_MembersInjector.injectMJavaScript(instance, Preconditions.checkNotNull(
        h5GameModule.provideJavaScript(), "Cannot return null from a non-@Nullable @Provides method"));
    PlayH5GameActivity_MembersInjector.injectMChromeClient(instance, Preconditions.checkNotNull(
        h5GameModule.provideWebChromeClient(), "Cannot return null from a non-@Nullable @Provides method"));
    PlayH5GameActivity_MembersInjector.injectMViewClient(instance, Preconditions.checkNotNull(
        h5GameModule.provideWebViewClient(), "Cannot return null from a non-@Nullable @Provides method"));
    PlayH5GameActivity_MembersInjector.injectMH5GameFun(instance, Preconditions.checkNotNull(
        h5GameModule.provideH5GameFun(), "Cannot return null from a non-@Nullable @Provides method"));
    return instance;
  }

  public static final class Builder {
    private H5GameModule h5GameModule;

    private Builder() {
    }

    /**
     * The module needs the activity, so there is no default one.
     */
    public H5GameComponent build() {
      if (h5GameModule == null) {
        throw new IllegalStateException(H5GameModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerH5GameComponent(this);
    }

    public Builder h5GameModule(H5GameModule h5GameModule) {
      this.h5GameModule = Preconditions.checkNotNull(h5GameModule);
      return this;
    }
  }
}

package com.pelvevo.jufeng.playh5game;

import dagger.Component;

@Component(modules = H5GameModule.class)
public interface H5GameComponent {
    void inject(PlayH5GameActivity activity);
}

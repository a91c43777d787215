/*
 * Dagger component that fills ClassifyFragment's injected fields from ClassifyModule.
 */
package com.pelvevo.q5w.game.app.activity.fragment.play.classify;

import dagger.Component;

@Component(modules = ClassifyModule.class)
public interface ClassifyCommponent {
    void inject(ClassifyFragment classifyFragment);
}

/*
 * Dagger component that fills a ClassListFragment's injected fields from ClassListModule.
 */
package com.pelvevo.q5w.game.app.activity.classlist;

import dagger.Component;

@Component(modules = ClassListModule.class)
public interface ClassListComponent {
    void inject(ClassListFragment fragment);
}

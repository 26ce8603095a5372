// Stand-in for the renamed lottie copy's LottieTask (outside code that no registry may serve here): the
// served lottie's task, with its compositions handed out as this copy's.
package com.airbnb.tvlottie;

public class LottieTask {

    private final com.airbnb.lottie.LottieTask<com.airbnb.lottie.LottieComposition> task;

    LottieTask(com.airbnb.lottie.LottieTask<com.airbnb.lottie.LottieComposition> task) {
        this.task = task;
    }

    public LottieTask addListener(final LottieListener<LottieComposition> listener) {
        task.addListener(new com.airbnb.lottie.LottieListener<com.airbnb.lottie.LottieComposition>() {
            @Override
            public void onResult(com.airbnb.lottie.LottieComposition result) {
                listener.onResult(new LottieComposition(result));
            }
        });
        return this;
    }

    public LottieTask addFailureListener(final LottieListener<Throwable> listener) {
        task.addFailureListener(new com.airbnb.lottie.LottieListener<Throwable>() {
            @Override
            public void onResult(Throwable result) {
                listener.onResult(result);
            }
        });
        return this;
    }
}

/*
 * Stand-in for the vendor's native solver library xav16_x64: the calls back to sOptimizer during
 * XASOLV, to the method registered by XART1. Each call first leaves a snapshot for
 * GetXART1CallBackData (int slots: 0 type, 2 iterations, 3 nodes info available, 4 integer
 * infeasibilities, 5 solutions found, 8 and 10 nodes, 13 seconds left; double slots: 0 objective
 * of the current basis, or of the last LP once a solution is known (at the end: the final
 * objective), 2 best integer solution, 4 best possible bound; the rest 0).
 *
 * Types: 0 at the start, 1 (infeasible) or 2 (feasible) on a simplex iteration, 3 on a new
 * branch-and-bound node, 4 on an improved integer solution, 9 at the end. Iterations and nodes are
 * reported only when at least Set CBFrequency seconds have passed since the last call (0 = each
 * one); the start, the solutions and the end always are. After a terminate request (XAMSGINPUT 26)
 * only the end is reported; after a Java exception nothing more.
 */
#include <string.h>
#include <math.h>
#include "xa.h"

/* lp_solve's own, in lp_scale.h: a scaled value of row or column index back in the model's units */
REAL unscaled_value(lprec *lp, REAL value, int index);

static void snapshot(xa_state *st, lprec *lp, int type)
{
    int m = get_Nrows(lp), j, frac = 0;
    int mip = lp->int_vars + lp->sc_vars + lp->sos_vars > 0;
    double inf = get_infinite(lp);

    memset(st->cb_int, 0, sizeof st->cb_int);
    memset(st->cb_dbl, 0, sizeof st->cb_dbl);
    st->cb_int[0] = type;
    st->cb_int[2] = (int)get_total_iter(lp);
    st->cb_int[3] = mip;
    st->cb_int[5] = st->nsol;
    st->cb_int[8] = st->cb_int[10] = (int)get_total_nodes(lp);
    if (st->timelimit > 0) st->cb_int[13] = (int)fmax(0, st->timelimit - (xa_clock() - st->t_start));
    if (type == 0) return;
    if (mip && type != 9)
        for (j = 1; j <= get_Ncolumns(lp); j++)
            if (is_int(lp, j) && fabs(lp->solution[m + j] - floor(lp->solution[m + j] + 0.5)) > 1e-6) frac++;
    st->cb_int[4] = frac;
    /* before the first solution lp_solve gives the current basis' objective in its scaled units */
    st->cb_dbl[0] = type == 9 ? st->obj : lp->solutioncount ? get_working_objective(lp)
                                        : unscaled_value(lp, get_working_objective(lp), 0);
    if (st->nsol > 0) st->cb_dbl[2] = lp->best_solution[0];
    if (mip && fabs(lp->bb_limitOF) < inf) st->cb_dbl[4] = lp->bb_limitOF;
}

/* Calls the registered method for an event of this type, unless the rules above hold it back. */
void xa_cb_event(xa_state *st, lprec *lp, int type)
{
    JNIEnv *env = st->cb_env;
    double now = xa_clock();

    if (type == 0) st->cb_iters = st->cb_nodes = 0;
    if (!st->cb_method || !env || st->cb_exception || (st->terminate && type != 9)) return;
    if (type >= 1 && type <= 3 && now - st->cb_last < st->cb_freq) return;
    snapshot(st, lp, type);
    st->cb_last = now;
    (*env)->CallVoidMethod(env, st->cb_obj, st->cb_method);
    if ((*env)->ExceptionCheck(env)) st->cb_exception = 1;
}

/* From the abort function, which lp_solve calls often: a new node or a new iteration. */
void xa_cb_progress(xa_state *st, lprec *lp)
{
    long it = (long)get_total_iter(lp), nd = (long)get_total_nodes(lp);
    if (nd != st->cb_nodes) {
        st->cb_nodes = nd;
        st->cb_iters = it;
        xa_cb_event(st, lp, 3);
    } else if (it != st->cb_iters) {
        st->cb_iters = it;
        xa_cb_event(st, lp, lp->simplex_mode & SIMPLEX_Phase2_PRIMAL ? 2 : 1);
    }
}

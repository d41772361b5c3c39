/*
 * Stand-in for the vendor's native solver library xav16_x64: the solve of a model with quadratic
 * objective terms (the !Quad section), handed to Ipopt (called from solve.c).
 * Coefficient convention: the objective is c'x + 1/2 x'Qx with Q symmetric. A term (i, j, v) sets
 * Q(i,j) = Q(j,i) = v, replacing an earlier term on the same pair in either order, so a diagonal
 * term v adds v/2 x_i^2 and an off-diagonal one v x_i x_j: the meaning of MPS QUADOBJ, which lists
 * one triangle of Q.
 * Only continuous models: with integer, semi-continuous or set columns the solve ends with solver
 * status 6 (capability problem), model status 14 (no solution) and a line in the log.
 * Results follow lp_solve's conventions: a row's dual is the change of the objective per unit of
 * its bound, a column's reduced cost its objective gradient less the duals times its column.
 */
#include <stdlib.h>
#include <string.h>
#include <math.h>
#include <coin/IpStdCInterface.h>
#include "xa.h"

#define QP_INF 1e20

/* the problem as Ipopt sees it: minimise sense * f */
typedef struct
{
    xa_state *st;
    int n, m, nj, nh;
    double sense, *c;
    int *jr, *jc, *hr, *hc;     /* Jacobian (rows from 0) and lower triangle of the Hessian */
    double *jv, *hv;
    long iters;
} qp_data;

/* Ipopt is not known to be safe in two solves at once */
static pthread_mutex_t qp_lock = PTHREAD_MUTEX_INITIALIZER;

static double qp_f(qp_data *q, const double *x)
{
    double f = 0;
    int j, k;
    for (j = 0; j < q->n; j++) f += q->c[j] * x[j];
    for (k = 0; k < q->nh; k++)
        f += q->hr[k] == q->hc[k] ? 0.5 * q->hv[k] * x[q->hr[k]] * x[q->hr[k]]
                                  : q->hv[k] * x[q->hr[k]] * x[q->hc[k]];
    return f;
}

static void qp_grad(qp_data *q, const double *x, double *g)
{
    int k;
    memcpy(g, q->c, (size_t)q->n * sizeof(double));
    for (k = 0; k < q->nh; k++) {
        g[q->hr[k]] += q->hv[k] * x[q->hc[k]];
        if (q->hr[k] != q->hc[k]) g[q->hc[k]] += q->hv[k] * x[q->hr[k]];
    }
}

static Bool eval_f(Index n, Number *x, Bool new_x, Number *obj, UserDataPtr u)
{
    qp_data *q = u;
    (void)n; (void)new_x;
    *obj = q->sense * qp_f(q, x);
    return TRUE;
}

static Bool eval_grad_f(Index n, Number *x, Bool new_x, Number *g, UserDataPtr u)
{
    qp_data *q = u;
    int j;
    (void)new_x;
    qp_grad(q, x, g);
    for (j = 0; j < n; j++) g[j] *= q->sense;
    return TRUE;
}

static Bool eval_g(Index n, Number *x, Bool new_x, Index m, Number *g, UserDataPtr u)
{
    qp_data *q = u;
    int k;
    (void)n; (void)new_x;
    memset(g, 0, (size_t)m * sizeof(double));
    for (k = 0; k < q->nj; k++) g[q->jr[k]] += q->jv[k] * x[q->jc[k]];
    return TRUE;
}

static Bool eval_jac_g(Index n, Number *x, Bool new_x, Index m, Index nele, Index *r, Index *c,
                       Number *v, UserDataPtr u)
{
    qp_data *q = u;
    (void)n; (void)x; (void)new_x; (void)m;
    if (v) memcpy(v, q->jv, (size_t)nele * sizeof(double));
    else {
        memcpy(r, q->jr, (size_t)nele * sizeof(int));
        memcpy(c, q->jc, (size_t)nele * sizeof(int));
    }
    return TRUE;
}

static Bool eval_h(Index n, Number *x, Bool new_x, Number of, Index m, Number *lambda,
                   Bool new_lambda, Index nele, Index *r, Index *c, Number *v, UserDataPtr u)
{
    qp_data *q = u;
    int k;
    (void)n; (void)x; (void)new_x; (void)m; (void)lambda; (void)new_lambda;
    if (v) for (k = 0; k < nele; k++) v[k] = of * q->sense * q->hv[k];
    else {
        memcpy(r, q->hr, (size_t)nele * sizeof(int));
        memcpy(c, q->hc, (size_t)nele * sizeof(int));
    }
    return TRUE;
}

static Bool intermediate(Index alg_mod, Index iter, Number obj, Number inf_pr, Number inf_du,
                         Number mu, Number d_norm, Number reg, Number alpha_du, Number alpha_pr,
                         Index ls, UserDataPtr u)
{
    qp_data *q = u;
    (void)alg_mod; (void)obj; (void)inf_pr; (void)inf_du; (void)mu; (void)d_norm; (void)reg;
    (void)alpha_du; (void)alpha_pr; (void)ls;
    q->iters = iter;
    return !q->st->terminate && !q->st->cb_exception;
}

/* the discrete parts Ipopt cannot take: returns a description or NULL */
static const char *qp_unsupported(xa_state *st)
{
    int i;
    for (i = 0; i < st->ncols; i++) {
        if (st->cols[i].status & ST_INT) return "integer";
        if (st->cols[i].status & (ST_SEMI | ST_SEMI2)) return "semi-continuous";
        if (st->cols[i].status & ST_DISCONTIG) return "set";
    }
    for (i = 1; i < st->nrows; i++)
        if (st->rows[i].status & (ST_PWL | ST_CONVEX | ST_SOS)) return "set";
    return NULL;
}

static double qp_bound(double v)
{
    return XA_ISPINF(v) ? QP_INF : XA_ISNINF(v) ? -QP_INF : v;
}

/* away from both bounds, by the primal tolerance */
static int qp_inside(double v, double lb, double ub, double tol)
{
    return (XA_ISNINF(lb) || v > lb + tol * (1 + fabs(lb)))
        && (XA_ISPINF(ub) || v < ub - tol * (1 + fabs(ub)));
}

/* Solves the model with its quadratic terms; statuses and results go to st as xa_solve's do.
   Returns 0, or an rc code. */
int xa_qp_solve(xa_state *st)
{
    qp_data q;
    IpoptProblem p;
    const char *why;
    double *xl, *xu, *gl, *gu, *x, *g, *mg, *grad, t, viol = 0, tol;
    int n = st->ncols, m = st->nrows - 1, i, j, k, ret;

    xa_alloc_results(st);
    st->solved = 1;
    if ((why = qp_unsupported(st)) != NULL) {
        xa_log(st, "A quadratic objective is solved only for continuous columns: the model has %s "
               "columns. No solution.\n", why);
        st->model_status = MS_NOSOLUTION;
        st->solver_status = SS_CAPABILITY;
        return 0;
    }
    xa_compact(st);
    memset(&q, 0, sizeof(q));
    q.st = st;
    q.n = n;
    q.m = m;
    q.sense = st->maximize ? -1 : 1;
    q.c = calloc((size_t)n + 1, sizeof(double));
    q.jr = malloc(((size_t)st->nel + 1) * sizeof(int));
    q.jc = malloc(((size_t)st->nel + 1) * sizeof(int));
    q.jv = malloc(((size_t)st->nel + 1) * sizeof(double));
    for (k = 0; k < st->nel; k++) {
        if (st->el[k].row == 0) q.c[st->el[k].col] = st->el[k].val;
        else {
            q.jr[q.nj] = st->el[k].row - 1;
            q.jc[q.nj] = st->el[k].col;
            q.jv[q.nj++] = st->el[k].val;
        }
    }
    /* one Hessian entry per pair of columns, the last term loaded on it */
    q.hr = malloc((size_t)st->nquad * sizeof(int));
    q.hc = malloc((size_t)st->nquad * sizeof(int));
    q.hv = malloc((size_t)st->nquad * sizeof(double));
    for (k = 0; k < st->nquad; k++) {
        int a = st->quad[k].c1, b = st->quad[k].c2;
        int r = a > b ? a : b, c = a > b ? b : a;
        for (i = 0; i < q.nh && !(q.hr[i] == r && q.hc[i] == c); i++) ;
        q.hr[i] = r;
        q.hc[i] = c;
        q.hv[i] = st->quad[k].val;
        if (i == q.nh) q.nh++;
    }

    xl = malloc(((size_t)n + 1) * sizeof(double));
    xu = malloc(((size_t)n + 1) * sizeof(double));
    x = malloc(((size_t)n + 1) * sizeof(double));
    grad = malloc(((size_t)n + 1) * sizeof(double));
    gl = malloc(((size_t)m + 1) * sizeof(double));
    gu = malloc(((size_t)m + 1) * sizeof(double));
    g = calloc((size_t)m + 1, sizeof(double));
    mg = calloc((size_t)m + 1, sizeof(double));
    for (j = 0; j < n; j++) {
        xl[j] = qp_bound(st->cols[j].lb);
        xu[j] = qp_bound(st->cols[j].ub);
        x[j] = xl[j] > 0 ? xl[j] : xu[j] < 0 ? xu[j] : 0;
    }
    for (i = 0; i < m; i++) {
        gl[i] = qp_bound(st->rows[i + 1].lb);
        gu[i] = qp_bound(st->rows[i + 1].ub);
    }

    pthread_mutex_lock(&qp_lock);
    p = CreateIpoptProblem(n, xl, xu, m, gl, gu, q.nj, q.nh, 0, eval_f, eval_g, eval_grad_f,
                           eval_jac_g, eval_h);
    if (!p) {
        pthread_mutex_unlock(&qp_lock);
        ret = Invalid_Problem_Definition;
    } else {
        AddIpoptIntOption(p, "print_level", 0);
        AddIpoptStrOption(p, "sb", "yes");
        AddIpoptStrOption(p, "hessian_constant", "yes");
        AddIpoptStrOption(p, "jac_c_constant", "yes");
        AddIpoptStrOption(p, "jac_d_constant", "yes");
        AddIpoptNumOption(p, "nlp_lower_bound_inf", -QP_INF / 2);
        AddIpoptNumOption(p, "nlp_upper_bound_inf", QP_INF / 2);
        if (st->iterlimit > 0) AddIpoptIntOption(p, "max_iter", (int)st->iterlimit);
        if (st->timelimit > 0) AddIpoptNumOption(p, "max_cpu_time", st->timelimit);
        if (st->tol_primal > 0) AddIpoptNumOption(p, "constr_viol_tol", st->tol_primal);
        if (st->tol_dual > 0) AddIpoptNumOption(p, "dual_inf_tol", st->tol_dual);
        SetIntermediateCallback(p, intermediate);
        st->t_start = xa_clock();
        ret = IpoptSolve(p, x, g, NULL, mg, NULL, NULL, &q);
        t = xa_clock() - st->t_start;
        FreeIpoptProblem(p);
        pthread_mutex_unlock(&qp_lock);
        st->lptime = t;
    }
    st->iters = q.iters;

    /* results */
    tol = st->tol_primal > 0 ? st->tol_primal : 1e-6;
    qp_grad(&q, x, grad);
    for (j = 0; j < n; j++) {
        st->x[j] = x[j];
        st->dj[j] = grad[j];
        st->basic_c[j] = (unsigned char)qp_inside(x[j], st->cols[j].lb, st->cols[j].ub, tol);
        if (!XA_ISNINF(st->cols[j].lb)) viol = fmax(viol, st->cols[j].lb - x[j]);
        if (!XA_ISPINF(st->cols[j].ub)) viol = fmax(viol, x[j] - st->cols[j].ub);
    }
    for (i = 1; i <= m; i++) {
        st->act[i] = g[i - 1];
        st->dual[i] = -q.sense * mg[i - 1];
        st->basic_r[i] = (unsigned char)qp_inside(g[i - 1], st->rows[i].lb, st->rows[i].ub, tol);
        if (!XA_ISNINF(st->rows[i].lb)) viol = fmax(viol, st->rows[i].lb - g[i - 1]);
        if (!XA_ISPINF(st->rows[i].ub)) viol = fmax(viol, g[i - 1] - st->rows[i].ub);
    }
    for (k = 0; k < q.nj; k++) st->dj[q.jc[k]] -= st->dual[q.jr[k] + 1] * q.jv[k];
    st->obj = st->act[0] = st->lpobj = st->ipobj = qp_f(&q, x);

    switch (ret) {
    case Solve_Succeeded: case Solved_To_Acceptable_Level:
        st->model_status = MS_OPTIMAL; st->solver_status = SS_NORMAL; break;
    case Infeasible_Problem_Detected:
        st->model_status = MS_INFEASIBLE; st->solver_status = SS_NORMAL; break;
    case Diverging_Iterates:
        st->model_status = MS_UNBOUNDED; st->solver_status = SS_NORMAL; break;
    case Maximum_Iterations_Exceeded: case Maximum_CpuTime_Exceeded: case User_Requested_Stop:
    case Feasible_Point_Found: case Search_Direction_Becomes_Too_Small:
        st->model_status = viol <= tol ? MS_FEASIBLE : MS_NOSOLUTION;
        st->solver_status = ret == Maximum_Iterations_Exceeded ? SS_ITERATIONS
                          : ret == Maximum_CpuTime_Exceeded ? SS_RESOURCE
                          : ret == User_Requested_Stop ? SS_INTERRUPT : SS_NORMAL;
        break;
    default:
        st->model_status = MS_ERROR; st->solver_status = SS_FAILURE; break;
    }
    xa_log(st, "Solve (quadratic, Ipopt status %d): model status %d, solver status %d, objective "
           "%.10g, iterations %ld\n", ret, st->model_status, st->solver_status, st->obj, st->iters);
    free(q.c); free(q.jr); free(q.jc); free(q.jv); free(q.hr); free(q.hc); free(q.hv);
    free(xl); free(xu); free(x); free(grad); free(gl); free(gu); free(g); free(mg);
    return 0;
}

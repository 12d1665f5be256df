<!DOCTYPE html>
<!-- Common questions page of the job portal, served by the replacement server (stubs/server). -->
<html><head><meta charset="UTF-8"><title>常见问题</title></head>
<body>
<h3>常见问题</h3>
<p><b>收不到验证码怎么办？</b>请确认手机号码填写正确，稍候片刻后重新获取。</p>
<p><b>单位注册后为什么不能登录？</b>单位注册需经办机构审核，审核通过后即可登录。</p>
<p><b>简历别人看不到？</b>请在“简历中心”把简历设为公开或部分公开。</p>
<p><b>忘记密码怎么办？</b>在登录页点击“找回密码”，通过手机验证码重新设置密码。</p>
</body></html>
